package pro.zenridor.bag.shared;

public final class R {
   private R() {
   }
}
