/*
 * Contract for an endpoint whose address and token suspend calls must be supplied by implementers.
 * The other four calls have defaults that forward to static helpers completing at once without
 * suspending. ensureRunning, invalidateToken and restart yield Unit and prepare yields true, so an
 * implementation overrides only what it needs.
 */
package pro.zenridor.bag.tunnel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CoreEndpoint {
   static Object ensureRunning$suspendImpl(CoreEndpoint endpoint, Continuation continuation) {
      return Unit.INSTANCE;
   }

   static Object invalidateToken$suspendImpl(CoreEndpoint endpoint, Continuation continuation) {
      return Unit.INSTANCE;
   }

   static Object prepare$suspendImpl(CoreEndpoint endpoint, Continuation continuation) {
      return Boolean.TRUE;
   }

   static Object restart$suspendImpl(CoreEndpoint endpoint, Continuation continuation) {
      return Unit.INSTANCE;
   }

   Object address(Continuation<? super String> continuation);

   Object token(Continuation<? super String> continuation);

   default Object invalidateToken(Continuation<? super Unit> continuation) {
      return invalidateToken$suspendImpl(this, continuation);
   }

   default Object ensureRunning(Continuation<? super Unit> continuation) {
      return ensureRunning$suspendImpl(this, continuation);
   }

   default Object restart(Continuation<? super Unit> continuation) {
      return restart$suspendImpl(this, continuation);
   }

   default Object prepare(Continuation<? super Boolean> continuation) {
      return prepare$suspendImpl(this, continuation);
   }

   final class DefaultImpls {
   }
}
