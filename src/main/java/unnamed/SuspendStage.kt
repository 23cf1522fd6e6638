/*
 * Runs one built-in function as a resumable suspend step over a flow and an argument list. invoke
 * builds a fresh stage for the requested index, copies the receiver flow and argument list into
 * its fields, and starts invokeSuspend. invokeSuspend branches first on index, then on label,
 * which moves from 0 to 1 just before the stage passes itself as continuation to a call that may
 * suspend. Indices 0 to 28 other than 16 hand off to FunctionCalls with a fixed function value.
 * Index 16 collects the flow and returns the sine of the result, and every other index collects
 * the flow and tests the result.
 */
package unnamed

/**
 * One suspend stage per built-in function: [index] selects the function that is applied
 * to the collected arguments, [label] is the coroutine state.
 */
class SuspendStage(arity: Int, completion: jd0<Any?>?, @JvmField val index: Int) :
    aw3(arity, completion), w51<Any?, Any?, Any?, Any?> {

    /**
     * Step counter: 0 means not started, and 1 means the call or collect has been issued, so the
     * next invokeSuspend only forwards the result it receives. Any other value reaches the error
     * branch of each case, which yields null.
     */
    @JvmField
    var label = 0

    /**
     * Receiver copied in by invoke. Each case reads it into a local and sets this field to null
     * before the call that may suspend. After that, only the local passed on refers to the flow,
     * and this field no longer does.
     */
    @JvmField
    var flow: Flow? = null

    /**
     * Argument list copied in by invoke. Unlike flow, no branch ever clears it, so it stays on the
     * stage as long as the stage is referenced.
     */
    @JvmField
    var arg: List<*>? = null

    /**
     * Entry point for the three-argument interface. The receiver must be a Flow or null, arguments
     * a List or null, and completion a jd0 or null, otherwise the casts throw ClassCastException.
     * This instance is never run: a new stage with arity 3 is built, so each call gets its own
     * label and fields.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any?, arguments: Any?, completion: Any?): Any? {
        val currentFlow = receiver as Flow?
        val currentArg = arguments as List<*>?
        val continuation = completion as jd0<Any?>?
        // Indices past the known functions all share the last stage
        val stage = SuspendStage(3, continuation, if (index in 0..28) index else 29)
        // Clamp examples: index 5 stays 5, while 29, 40 and -1 all become 29 and reach the else
        // branch of invokeSuspend. The fields must be set before the stage starts, because label 0
        // of every case reads them.
        stage.flow = currentFlow
        stage.arg = currentArg
        // Starts the new stage at label 0 with pb4.a as the incoming result. Whatever
        // invokeSuspend returns, including the suspension marker, goes straight back to the
        // caller.
        return stage.invokeSuspend(pb4.a)
    }

    /**
     * First entered from invoke with label 0, where each case issues its call with this stage as
     * the continuation. When entered again with label 1, it forwards the value it receives, either
     * directly or after the numeric step in cases 16 and else.
     */
    override fun invokeSuspend(result: Any?): Any? {
        // One variable carries three things in turn: the incoming result, then what the call or
        // collect returns, and in cases 16 and else the collected value that is then converted.
        var value = result
        // Compared by identity only in case 16 and the else branch. There, a pending collect must
        // not be treated as a number.
        val suspended = ye0.COROUTINE_SUSPENDED
        // Through invoke the index is already in 0..29, but a stage built with the constructor can
        // carry any index. Every value outside 0..28 falls to the else branch.
        when (index) {
            // Steps shared by the delegating cases. Label 0 calls o05.e on the input, takes local
            // copies of flow and arg, clears flow, sets label to 1 and then makes the call.
            // Because the label changes first, a later resumption enters the label 1 branch and
            // does not issue the call again.
            0 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = rp1
                        flow = null
                        label = 1
                        // The return of FunctionCalls.call is handed back unchanged, whether it is
                        // a finished result or the suspension marker. This case never inspects it.
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    // On resumption the incoming result goes through o05.e and is then returned as
                    // this stage's result.
                    1 -> o05.e(value)
                    else -> {
                        // Reached for any label other than 0 or 1. After the i0.p call, value is
                        // null, so the case returns null.
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Same steps as index 0; only the function value handed to FunctionCalls.call differs,
            // here tp1.
            1 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = tp1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            2 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = up1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Uses FunctionCalls.callWith, which also takes a spec built as yl1(2). Indices 10 and
            // 11 take the same path with yl1(3) and yl1(4).
            3 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        // A new spec object is created each time this case runs at label 0. It is
                        // not kept on the stage.
                        val spec = yl1(2)
                        val function = vp1
                        flow = null
                        label = 1
                        value = FunctionCalls.callWith(currentFlow, currentArg, spec, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Uses FunctionCalls.callEach instead of call, passing wp1. Indices 12 and 26 take the
            // same path with eq1 and qq1.
            4 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = wp1
                        flow = null
                        label = 1
                        value = FunctionCalls.callEach(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Which function each index gets is decided only by this when. Renumbering a branch
            // changes which function every caller of that index receives.
            5 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = xp1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Index 6 delegates np1 through FunctionCalls.call. The input check, flow clearing and
            // label order are the same as in index 0.
            6 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = np1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            7 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = zp1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Index 8 passes aq1. As in every delegating case, arg is passed along but never
            // cleared.
            8 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = aq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            9 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = bq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Same callWith path as index 3, but the spec is yl1(3) and the function is cq1.
            10 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val spec = yl1(3)
                        val function = cq1
                        flow = null
                        label = 1
                        value = FunctionCalls.callWith(currentFlow, currentArg, spec, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Same callWith path again, with yl1(4) and dq1; these three are the only cases that
            // build a spec.
            11 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val spec = yl1(4)
                        val function = dq1
                        flow = null
                        label = 1
                        value = FunctionCalls.callWith(currentFlow, currentArg, spec, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Index 12 uses callEach with eq1, like index 4.
            12 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = eq1
                        flow = null
                        label = 1
                        value = FunctionCalls.callEach(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            13 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = fq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Index 14 passes yp1, so function names do not follow index order. Here, 14 uses yp1
            // while 22 uses gq1.
            14 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = yp1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            15 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = hq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // The only case besides else that collects the flow itself and then converts the
            // result, instead of returning the delegated value.
            16 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        // The result of c40.K(arg) is cast to Operand?. A null result is replaced
                        // by DefaultOperand, so collect always receives a non-null operand.
                        val tt = c40.K(arg) as Operand?
                        val operand = tt ?: DefaultOperand
                        flow = null
                        label = 1
                        // currentFlow!! throws NullPointerException if invoke received a null
                        // receiver. By then label is already 1 and the flow field is already
                        // cleared.
                        value = currentFlow!!.collect(operand, this)
                        // A pending collect hands the marker straight up. The sine is taken only
                        // once a value is present, either now or after resumption through label 1.
                        if (value === suspended) {
                            return suspended
                        }
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        // Unlike the delegating cases, this returns null at once, so the sine step
                        // below is skipped.
                        return null
                    }
                }
                // The collected value must be a Number, otherwise the cast throws
                // ClassCastException. Math.sin works in radians: 0 gives 0.0, Math.PI / 2 gives
                // 1.0, and NaN or either infinity gives NaN.
                val sin = Math.sin((value as Number).toDouble())
                // The Double result is wrapped through NumberValues.of before it is returned.
                return NumberValues.of(sin)
            }

            // Index 17 delegates iq1 through FunctionCalls.call, with the usual label 0 and label
            // 1 handling.
            17 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = iq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            18 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = jq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            19 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = kq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Index 20 passes lq1. Its result, including a suspension marker, is returned without
            // inspection.
            20 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = lq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            21 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = mq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            22 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = gq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Index 23 passes nq1, following the same steps as index 0.
            23 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = nq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            24 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = oq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Index 25 passes pq1. The error branch below yields null for any unexpected label.
            25 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = pq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Index 26 is the third callEach case, here with qq1.
            26 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = qq1
                        flow = null
                        label = 1
                        value = FunctionCalls.callEach(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            27 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = rq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            // Index 28 is the last delegating index. Any index past it reaches the else branch.
            28 -> {
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        val currentArg = arg
                        val function = sq1
                        flow = null
                        label = 1
                        value = FunctionCalls.call(currentFlow, currentArg, function, this)
                    }
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                }
                return value
            }

            else -> {
                // Reached for index 29, the value invoke uses for every index outside 0..28.
                when (label) {
                    0 -> {
                        o05.e(value)
                        val currentFlow = flow
                        // A null from c40.L(0, arg) ends the stage at once with
                        // BooleanValue(false). In that case the flow is not cleared, label stays 0
                        // and the flow is never collected.
                        val tt = c40.L(0, arg) as Operand?
                            ?: return BooleanValue(false)
                        flow = null
                        label = 1
                        // As in index 16, a null receiver makes currentFlow!! throw, after label
                        // has already been set to 1.
                        value = currentFlow!!.collect(tt, this)
                        if (value === suspended) {
                            return suspended
                        }
                    }
                    // On resumption the collected value arrives here and is tested below.
                    1 -> o05.e(value)
                    else -> {
                        i0.p("call to 'resume' before 'invoke' with coroutine")
                        // Returns null directly, so the finiteness test is skipped.
                        return null
                    }
                }
                // True only for finite numbers
                val number = (value as Number).toDouble()
                // The collected value must be a Number; an Int such as 5 becomes 5.0. NaN is
                // rejected explicitly, and it would also fail the comparison below. For example,
                // 1.0E308 gives true, while positive or negative infinity gives false because its
                // absolute value exceeds Double.MAX_VALUE.
                return if (number.isNaN()) {
                    BooleanValue(false)
                } else {
                    BooleanValue(
                        Math.abs(number) <= Double.MAX_VALUE
                    )
                }
            }
        }
    }
}
