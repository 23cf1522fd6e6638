/*
 * Java handle to a probe record whose Relay, Node, OK and Ms values are stored on the Go side of
 * the go.Seq binding and reached only through native accessors. It follows the same refnum scheme
 * as Config: it wraps an existing reference or creates one with __New, then registers with
 * trackGoRef. Loading the class touches Mobile so the binding is initialized first.
 */
package pro.zenridor.mobile;

import go.Seq;

import java.util.Arrays;

public final class RelayProbe implements Seq.Proxy {
   private final int refnum;

   public RelayProbe(int refnum) {
      this.refnum = refnum;
      Seq.trackGoRef(refnum, this);
   }

   public RelayProbe() {
      this.refnum = __New();
      Seq.trackGoRef(this.refnum, this);
   }

   private static native int __New();

   public final native String getRelay();

   public final native void setRelay(String relay);

   public final native String getNode();

   public final native void setNode(String node);

   public final native boolean getOK();

   public final native void setOK(boolean ok);

   public final native long getMs();

   public final native void setMs(long ms);

   /**
    * Raises the Go-side count for this reference and returns the refnum for passing it across the
    * binding.
    */
   public final int incRefnum() {
      Seq.incGoRef(this.refnum, this);
      return this.refnum;
   }

   public String toString() {
      StringBuilder b = new StringBuilder();
      b.append("Relay:");
      b.append(this.getRelay());
      b.append(",");
      b.append("Node:");
      b.append(this.getNode());
      b.append(",");
      b.append("OK:");
      b.append(this.getOK());
      b.append(",");
      b.append("Ms:");
      b.append(this.getMs());
      b.append(",");
      // A comma follows every field, for example RelayProbe{Relay:r,Node:n,OK:true,Ms:42,}.
      return "RelayProbe{" + b.toString() + "}";
   }

   /**
    * Checks Relay, Node, OK and Ms in that order through native getters and returns false at the
    * first mismatch; a null string matches only null.
    */
   public boolean equals(Object o) {
      if (o != null && o instanceof RelayProbe) {
         RelayProbe that = (RelayProbe)o;
         String thisRelay = this.getRelay();
         String thatRelay = that.getRelay();
         if (thisRelay == null) {
            if (thatRelay != null) {
               return false;
            }
         } else if (!thisRelay.equals(thatRelay)) {
            return false;
         }

         String thisNode = this.getNode();
         String thatNode = that.getNode();
         if (thisNode == null) {
            if (thatNode != null) {
               return false;
            }
         } else if (!thisNode.equals(thatNode)) {
            return false;
         }

         boolean thisOK = this.getOK();
         boolean thatOK = that.getOK();
         if (thisOK != thatOK) {
            return false;
         } else {
            long thisMs = this.getMs();
            long thatMs = that.getMs();
            if (thisMs != thatMs) {
               return false;
            } else {
               return true;
            }
         }
      } else {
         return false;
      }
   }

   public int hashCode() {
      // OK and Ms are boxed to Boolean and Long; hashing the same four fields as equals keeps
      // equal probes hashing alike.
      return Arrays.hashCode(new Object[]{this.getRelay(), this.getNode(), this.getOK(), this.getMs()});
   }

   static {
      Mobile.touch();
   }
}
