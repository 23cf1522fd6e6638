package pro.zenridor.bag.design.components

import pro.zenridor.bag.design.BagColors
import pro.zenridor.bag.design.BagMotion
import pro.zenridor.bag.design.LocalLiteGraphics
import pro.zenridor.bag.l10n.tr
import pro.zenridor.bag.res.Res
import unnamed.ab3
import unnamed.bg2
import unnamed.d05
import unnamed.da1
import unnamed.eo4
import unnamed.f05
import unnamed.g51
import unnamed.gb2
import unnamed.hp4
import unnamed.hq3
import unnamed.hv1
import unnamed.ic3
import unnamed.ip4
import unnamed.iw4
import unnamed.ji2
import unnamed.k40
import unnamed.ki2
import unnamed.lj2
import unnamed.lu
import unnamed.m80
import unnamed.mj3
import unnamed.mx4
import unnamed.nb
import unnamed.nx4
import unnamed.ob2
import unnamed.os0
import unnamed.pb
import unnamed.q80
import unnamed.q90
import unnamed.qm1
import unnamed.qt2
import unnamed.qy4
import unnamed.qz4
import unnamed.r51
import unnamed.r80
import unnamed.sa1
import unnamed.so4
import unnamed.v05
import unnamed.v51
import unnamed.vj3
import unnamed.vo4
import unnamed.wf
import unnamed.wo3
import unnamed.wo4
import unnamed.x10
import unnamed.xe0
import unnamed.xj3
import unnamed.y81
import unnamed.yf2
import unnamed.z05
import unnamed.z80

// Share of the drawn composition taken by the disc.
private const val DISC_IN_COMP = 0.6791667f

// Positions on the animation timeline, in seconds.
private const val LOOP_A = 0.3f
private const val LOOP_B = 2.3f
private const val OFF_B = 8.5f
private const val ON_A = 3.5f
private const val ON_B = 7.5f
private const val TOTAL = 8.5f

// Loaded animation parts by name.
private val powerParts = hq3()

/**
 * Round power button drawn from layered animation parts ("under", "body", "over")
 * whose progress follows one timeline driven by the connection state.
 */
@JvmName("PowerButton_0vH8DBg")
fun PowerButton(
  connected: Boolean,
  /** Connection in progress; a tap cancels it. */
  busy: Boolean,
  /** Shows the Wi-Fi icon, warning colours and the waiting loop. */
  off: Boolean,
  /** Shows warning colours while disconnected. */
  warning: Boolean,
  onClick: g51,
  modifier: bg2,
  size: Float,
  /** Holds the animation in its off state. */
  active: Boolean,
  composer: r80,
  changed: Int,
  defaults: Int,
) {
  var dirty = changed
  val comp = composer as z80
  comp.c0(1829381859)
  if ((changed and 6) == 0) {
    dirty = (if (comp.h(connected)) 4 else 2) or changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (comp.h(busy)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (comp.h(off)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (comp.h(warning)) 2048 else 1024)
  }
  if ((changed and 0x6000) == 0) {
    dirty = dirty or (if (comp.i(onClick)) 16384 else 8192)
  }
  val modifierDefault = defaults and 0x20
  var boxModifier = modifier
  if (modifierDefault != 0) {
    dirty = dirty or 0x30000
  } else if ((0x30000 and changed) == 0) {
    dirty = dirty or (if (comp.g(modifier)) 131072 else 65536)
  }
  val sizeDefault = defaults and 0x40
  var sizeValue = size
  if (sizeDefault != 0) {
    dirty = dirty or 0x180000
  } else if ((changed and 0x180000) == 0) {
    dirty = dirty or (if (comp.d(size)) 1048576 else 524288)
  }
  val activeDefault = defaults and 0x80
  var activeValue = active
  if (activeDefault != 0) {
    dirty = dirty or 0xc00000
  } else if ((changed and 0xc00000) == 0) {
    dirty = dirty or (if (comp.h(active)) 8388608 else 4194304)
  }
  if (comp.T(dirty and 1, (dirty and 0x492493) != 4793490)) {
    val baseModifier = yf2.a
    if (modifierDefault != 0) {
      boxModifier = baseModifier
    }
    if (sizeDefault != 0) {
      sizeValue = 180f
    }
    if (activeDefault != 0) {
      activeValue = false
    }
    val haptic = comp.k(q90.l) as da1
    val lite = comp.k(LocalLiteGraphics) as Boolean
    // The parts are drawn larger than the disc so the disc fills 0.6791667 of them; the default
    // 180 gives about 265.0.
    val compositionSize = sizeValue / DISC_IN_COMP
    val under = powerPart("under", comp, 6)
    val body = powerPart("body", comp, 6)
    val over = powerPart("over", comp, 6)
    val underWait = powerPart("under_wait", comp, 6)
    val bodyWait = powerPart("body_wait", comp, 6)
    val overWait = powerPart("over_wait", comp, 6)
    val waiting = off || (warning && !connected)

    var timelineSlot = comp.Q()
    if (timelineSlot === q80.a) {
      // A button that first appears connected starts at ON_A, the resting point of the on segment,
      // instead of replaying the connect run.
      timelineSlot = qm1.a(if (connected) ON_A else 0f)
      comp.k0(timelineSlot)
    }
    val t = timelineSlot as nb

    // 0: off, 1: waiting loop, 2: on.
    val mode = when {
      activeValue -> 0
      off || (busy && !connected) -> 1
      connected -> 2
      else -> 0
    }

    // Skips the first run when the button starts already connected.
    var settledSlot = comp.Q()
    if (settledSlot === q80.a) {
      // True only when the first mode is on; the first motion run then leaves the timeline at
      // ON_A. Later runs always animate.
      settledSlot = eo4.j(mode == 2)
      comp.k0(settledSlot)
    }
    val settled = settledSlot as lj2

    // The motion block is rebuilt whenever mode, the timeline or lite changes.
    val motionChanged = comp.e(mode) or comp.i(t) or comp.h(lite)
    var motion = comp.Q()
    if (motionChanged || motion === q80.a) {
      val block: suspend (xe0) -> Unit = motion@{
        if (settled.value as Boolean) {
          settled.value = false
          if (mode == 2) {
            return@motion
          }
        }
        when (mode) {
          1 -> {
            val position = t.d() as Float
            // Entering the loop from outside its span restarts from 0 and eases into LOOP_A over
            // 300 ms.
            if (!(LOOP_A <= position && position <= LOOP_B)) {
              t.e(0f)
              t.c(LOOP_A, z05.h(300, 0, os0.b, 2))
            }
            // Lite graphics hold still at LOOP_A instead of looping.
            if (lite) {
              return@motion
            }
            // Runs LOOP_A to LOOP_B and jumps back, at real-time speed, until the block is
            // replaced.
            while (true) {
              t.c(LOOP_B, z05.h(ms(LOOP_B - (t.d() as Float)), 0, os0.b, 2))
              t.e(LOOP_A)
            }
          }
          2 -> {
            // A loop in progress finishes quickly: from 1.3 s the rest takes (2.3 - 1.3) × 0.6 =
            // 0.6 s. Before LOOP_A it jumps straight to LOOP_B.
            if ((t.d() as Float) < LOOP_B) {
              if ((t.d() as Float) > LOOP_A) {
                t.c(LOOP_B, z05.h(ms((LOOP_B - (t.d() as Float)) * 0.6f), 0, os0.b, 2))
              } else {
                t.e(LOOP_B)
              }
            }
            if (lite) {
              t.e(ON_A)
              return@motion
            }
            if ((t.d() as Float) < ON_A) {
              t.c(ON_A, z05.h(ms(ON_A - (t.d() as Float)), 0, os0.b, 2))
            }
            // Plays the ON_A to ON_B stretch twice, then rests at ON_A.
            repeat(2) {
              t.c(ON_B, z05.h(ms(ON_B - (t.d() as Float)), 0, os0.b, 2))
              t.e(ON_A)
            }
          }
          else -> {
            // From the on segment, non-lite plays the ON_B to OFF_B tail over 1000 ms.
            if ((t.d() as Float) >= LOOP_B) {
              if (lite) {
                t.e(0f)
              } else {
                t.e(ON_B)
                t.c(OFF_B, z05.h(ms(1f), 0, os0.a, 2))
              }
            } else if ((t.d() as Float) > 0f && !lite) {
              // From the waiting loop, rewinds from at most LOOP_A to 0 in 260 ms.
              if ((t.d() as Float) > LOOP_A) {
                t.e(LOOP_A)
              }
              t.c(0f, z05.h(260, 0, BagMotion.exit, 2))
            }
            // Every off run ends exactly at 0.
            t.e(0f)
          }
        }
      }
      motion = block
      comp.k0(motion)
    }
    wo4.e(mode, lite, motion as v51, comp)

    var bounceSlot = comp.Q()
    if (bounceSlot === q80.a) {
      bounceSlot = qm1.a(1f)
      comp.k0(bounceSlot)
    }
    val bounce = bounceSlot as nb
    var wasConnectedSlot = comp.Q()
    if (wasConnectedSlot === q80.a) {
      wasConnectedSlot = eo4.j(connected)
      comp.k0(wasConnectedSlot)
    }
    val wasConnected = wasConnectedSlot as lj2
    // Nonzero compare bits for connected mean it changed since the last composition; they key the
    // bounce, label and click blocks.
    val connectedChanged = dirty and 0xe
    val bounceChanged = (connectedChanged == 4) or comp.i(bounce) or comp.i(haptic)
    var bounceEffect = comp.Q()
    if (bounceChanged || bounceEffect === q80.a) {
      val block: suspend (xe0) -> Unit = bounce@{
        // Acts only on a real flip of connected, so rebuilding the block alone does nothing.
        if (connected == (wasConnected.value as Boolean)) {
          return@bounce
        }
        wasConnected.value = connected
        if (!connected) {
          // Disconnecting resets the icon scale without animation.
          bounce.e(1f)
          return@bounce
        }
        haptic.a(16)
        nx4.e(60L)
        // Connecting pops the icon from 0.8 back to 1 with a spring.
        bounce.e(0.8f)
        bounce.c(1f, z05.g(0.42f, 400f, null, 4))
      }
      bounceEffect = block
      comp.k0(bounceEffect)
    }
    wo4.d(comp, bounceEffect as v51, connected)

    var interactionSlot = comp.Q()
    if (interactionSlot === q80.a) {
      interactionSlot = ki2()
      comp.k0(interactionSlot)
    }
    val interactions = interactionSlot as ji2
    val pressScale = pb.a(
      if (qz4.a(interactions, comp).value as Boolean) 0.94f else 1f,
      z05.g(0.5f, 1500f, null, 4), comp, 48, 28
    )
    val connectedTint = connected && !off
    val tint = wo3.a(
      when {
        waiting -> BagColors.warn
        busy && !connected -> BagColors.brand
        connectedTint -> vo4.d(4278784523L)
        else -> vo4.d(4293982195L)
      },
      z05.h(if (connectedTint) 380 else 220, if (connectedTint) 220 else 0, null, 4), comp, 0, 12
    )

    // Waiting parts are picked by the waiting flag, which also covers warning while disconnected;
    // the timeline mode does not use warning.
    val underPart = if (waiting) underWait else under
    val underChanged = comp.i(t)
    var underProgress = comp.Q()
    if (underChanged || underProgress === q80.a) {
      // Whole timeline mapped to 0..1: t = 3.5 gives 3.5 / 8.5 ≈ 0.41.
      underProgress = { d05.d((t.d() as Float) / TOTAL, 0f, 1f) }
      comp.k0(underProgress)
    }
    val underPainter = iw4.g(underPart, underProgress as g51, comp, 0)
    val bodyPart = if (waiting) bodyWait else body
    var bodyProgress = comp.Q()
    // The body part always shows its first frame.
    if (bodyProgress === q80.a) {
      bodyProgress = { 0f }
      comp.k0(bodyProgress)
    }
    val bodyPainter = iw4.g(bodyPart, bodyProgress as g51, comp, 48)
    val overPart = if (waiting) overWait else over
    val overChanged = comp.i(t)
    var overProgress = comp.Q()
    if (overChanged || overProgress === q80.a) {
      overProgress = {
        if ((t.d() as Float) <= LOOP_B) {
          0f
        } else {
          d05.d((t.d() as Float) / TOTAL, 0f, 1f)
        }
      }
      comp.k0(overProgress)
    }
    val overPainter = iw4.g(overPart, overProgress as g51, comp, 0)

    val partsModifier = qy4.l(boxModifier, compositionSize)
    val busyChanged = dirty and 0x70
    val semanticsChanged = (busyChanged == 32) or (connectedChanged == 4)
    var semantics = comp.Q()
    if (semanticsChanged || semantics === q80.a) {
      semantics = { node: xj3 ->
        vj3.c(node, 0)
        vj3.b(
          node,
          tr(
            if (busy) "\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435"
            else if (connected) "\u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c"
            else "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c"
          )
        )
      }
      comp.k0(semantics)
    }
    val outerModifier = mj3.a(partsModifier, semantics as r51).handCursor()

    // Outer box: the three layered parts.
    val center = sa1.k
    val outerPolicy = lu.d(center, false)
    val outerHash = comp.T.hashCode()
    val outerLocals = comp.m()
    val outerMaterialized = ip4.d(comp, outerModifier)
    val factory = m80.b
    comp.e0()
    if (comp.S) {
      comp.l(factory)
    } else {
      comp.n0()
    }
    val setPolicy = m80.f
    mx4.e(comp, setPolicy, outerPolicy)
    val setLocals = m80.e
    mx4.e(comp, setLocals, outerLocals)
    val setHash = m80.g
    mx4.b(comp, outerHash, setHash)
    val applyHash = m80.h
    mx4.c(comp, applyHash)
    val setModifier = m80.d
    mx4.e(comp, setModifier, outerMaterialized)

    val underScaleChanged = comp.g(pressScale)
    var underLayer = comp.Q()
    if (underScaleChanged || underLayer === q80.a) {
      underLayer = { layer: y81 ->
        val value = pressScale.value as Float
        (layer as ab3).j(value)
        layer.o(pressScale.value as Float)
      }
      comp.k0(underLayer)
    }
    val fill = qy4.c
    v05.a(underPainter, hp4.f(fill, underLayer as r51), null, null, 0f, comp, 56, 120)
    val bodyScaleChanged = comp.g(pressScale)
    var bodyLayer = comp.Q()
    if (bodyScaleChanged || bodyLayer === q80.a) {
      bodyLayer = { layer: y81 ->
        val value = pressScale.value as Float
        (layer as ab3).j(value)
        layer.o(pressScale.value as Float)
      }
      comp.k0(bodyLayer)
    }
    v05.a(bodyPainter, hp4.f(fill, bodyLayer as r51), null, null, 0f, comp, 56, 120)
    val overScaleChanged = comp.g(pressScale)
    var overLayer = comp.Q()
    if (overScaleChanged || overLayer === q80.a) {
      overLayer = { layer: y81 ->
        val value = pressScale.value as Float
        (layer as ab3).j(value)
        layer.o(pressScale.value as Float)
      }
      comp.k0(overLayer)
    }
    v05.a(overPainter, hp4.f(fill, overLayer as r51), null, null, 0f, comp, 56, 120)

    // Clickable disc over the parts.
    val disc = qy4.l(baseModifier, sizeValue)
    val circle = ic3.a
    val focused = so4.a(disc, circle).focusRing(interactions, circle)
    val clickChanged = comp.i(haptic) or (connectedChanged == 4) or (busyChanged == 32) or
      ((dirty and 0xe000) == 16384)
    var click = comp.Q()
    if (clickChanged || click === q80.a) {
      click = {
        haptic.a(if (!connected && !busy) 21 else 22)
        onClick.invoke()
      }
      comp.k0(click)
    }
    val clickable = eo4.c(focused, interactions, false, click as g51, 28)
    val discPolicy = lu.d(center, false)
    val discHash = comp.T.hashCode()
    val discLocals = comp.m()
    val discMaterialized = ip4.d(comp, clickable)
    comp.e0()
    if (comp.S) {
      comp.l(factory)
    } else {
      comp.n0()
    }
    mx4.e(comp, setPolicy, discPolicy)
    mx4.e(comp, setLocals, discLocals)
    qt2.s(discHash, comp, setHash, comp, applyHash)
    mx4.e(comp, setModifier, discMaterialized)

    // Icon box, scaled by the press and the connect bounce.
    val iconScaleChanged = comp.g(pressScale) or comp.i(bounce)
    var iconLayer = comp.Q()
    if (iconScaleChanged || iconLayer === q80.a) {
      iconLayer = { layer: y81 ->
        val press = pressScale.value as Float
        val value = (bounce.d() as Float) * press
        (layer as ab3).j(value)
        layer.o(value)
      }
      comp.k0(iconLayer)
    }
    val iconModifier = hp4.f(baseModifier, iconLayer as r51)
    val iconPolicy = lu.d(sa1.g, false)
    val iconHash = comp.T.hashCode()
    val iconLocals = comp.m()
    val iconMaterialized = ip4.d(comp, iconModifier)
    comp.e0()
    if (comp.S) {
      comp.l(factory)
    } else {
      comp.n0()
    }
    mx4.e(comp, setPolicy, iconPolicy)
    mx4.e(comp, setLocals, iconLocals)
    qt2.s(iconHash, comp, setHash, comp, applyHash)
    mx4.e(comp, setModifier, iconMaterialized)
    val icon = if (off) BagIcons.Wifi else BagIcons.Power
    // 0.345 of the disc: 62.1 for the default 180.
    val iconSize = sizeValue * 0.345f
    BagIcon(icon, iconSize, (tint.value as k40).a, false, null, false, comp, 196608, 24)
    // Closes the icon, disc and outer boxes in that order.
    comp.q(true)
    comp.q(true)
    comp.q(true)
  } else {
    // Nothing this call reads changed, so the previous output is kept.
    comp.W()
  }
  val scope = comp.u()
  if (scope != null) {
    val modifierArg = boxModifier
    val sizeArg = sizeValue
    val activeArg = activeValue
    // Reruns with the resolved values and the same defaults mask, so defaults are applied again
    // the same way.
    scope.d = { restartComposer: r80, _: Int ->
      PowerButton(
        connected, busy, off, warning, onClick, modifierArg, sizeArg, activeArg,
        restartComposer, f05.k(changed or 1), defaults
      )
    }
  }
}

// Seconds to whole milliseconds, at least 1.
private fun ms(seconds: Float): Int {
  // Fractions of a millisecond truncate: 0.0004 s gives 0, raised to 1.
  val millis = (seconds * 1000f).toInt()
  // Zero or negative remaining time, when the timeline already sits at or past its target, still
  // yields a positive duration.
  if (millis < 1) {
    return 1
  }
  return millis
}

// Returns the cached part, or null while it is being loaded.
private fun powerPart(name: String, composer: r80, changed: Int): gb2? {
  val part = powerParts[name] as gb2?
  if (part == null) {
    val comp = composer as z80
    comp.b0(366222110)
    val nameChanged = ((changed and 0xe) xor 6) > 4 && comp.g(name) || (changed and 6) == 4
    var load = comp.Q()
    if (nameChanged || load === q80.a) {
      val block: suspend (xe0) -> Unit = {
        val bytes = Res.readBytes(qt2.z("files/power_", name, ".json"))
        val text = String(bytes, x10.a)
        val json = ob2.a.value as hv1
        powerParts[name] = gb2(json.b(text, wf.serializer()) as wf)
      }
      load = block
      comp.k0(load)
    }
    // The load is keyed by name, so a different name starts its own load.
    wo4.d(comp, load as v51, name)
    comp.q(false)
    return part
  }
  val comp = composer as z80
  comp.b0(-1531869443)
  comp.q(false)
  return part
}
