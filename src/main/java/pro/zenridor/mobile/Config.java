/*
 * Java handle to a configuration record whose four fields live on the Go side of a go.Seq binding
 * and are reached only through native accessors. The handle is keyed by refnum: one constructor
 * wraps an existing reference, the other asks __New for a fresh one, and both register the handle
 * with trackGoRef. The static block touches Mobile so its initializer runs before any native call
 * here.
 */
package pro.zenridor.mobile;

import go.Seq;

import java.util.Arrays;

public final class Config implements Seq.Proxy {
   private final int refnum;

   public Config(int refnum) {
      this.refnum = refnum;
      Seq.trackGoRef(refnum, this);
   }

   public Config() {
      this.refnum = __New();
      Seq.trackGoRef(this.refnum, this);
   }

   private static native int __New();

   public final native String getSubscription();

   public final native void setSubscription(String subscription);

   public final native String getContentType();

   public final native void setContentType(String contentType);

   public final native String getName();

   public final native void setName(String name);

   public final native long getMTU();

   public final native void setMTU(long mtu);

   /**
    * Raises the Go-side count for this reference and returns the refnum, for handing the object
    * across the binding.
    */
   public final int incRefnum() {
      Seq.incGoRef(this.refnum, this);
      return this.refnum;
   }

   public String toString() {
      StringBuilder b = new StringBuilder();
      b.append("Subscription:");
      b.append(this.getSubscription());
      b.append(",");
      b.append("ContentType:");
      b.append(this.getContentType());
      b.append(",");
      b.append("Name:");
      b.append(this.getName());
      b.append(",");
      b.append("MTU:");
      b.append(this.getMTU());
      b.append(",");
      // A comma follows every field, for example
      // Config{Subscription:s,ContentType:t,Name:n,MTU:1500,}.
      return "Config{" + b.toString() + "}";
   }

   /**
    * Compares current field values read through the native getters, not refnums, so handles to
    * distinct records can be equal; a null string matches only null.
    */
   public boolean equals(Object o) {
      if (o != null && o instanceof Config) {
         Config that = (Config)o;
         String thisSubscription = this.getSubscription();
         String thatSubscription = that.getSubscription();
         if (thisSubscription == null) {
            if (thatSubscription != null) {
               return false;
            }
         } else if (!thisSubscription.equals(thatSubscription)) {
            return false;
         }

         String thisContentType = this.getContentType();
         String thatContentType = that.getContentType();
         if (thisContentType == null) {
            if (thatContentType != null) {
               return false;
            }
         } else if (!thisContentType.equals(thatContentType)) {
            return false;
         }

         String thisName = this.getName();
         String thatName = that.getName();
         if (thisName == null) {
            if (thatName != null) {
               return false;
            }
         } else if (!thisName.equals(thatName)) {
            return false;
         }

         long thisMTU = this.getMTU();
         long thatMTU = that.getMTU();
         if (thisMTU != thatMTU) {
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   public int hashCode() {
      // Hashes the same four fields that equals compares, with MTU boxed to Long, so equal handles
      // hash alike.
      return Arrays.hashCode(new Object[]{this.getSubscription(), this.getContentType(), this.getName(), this.getMTU()});
   }

   static {
      Mobile.touch();
   }
}
