/*
 * Java handle to a report record whose MCCMNC, Carrier, ControlNodeOK, ClientVersion and Platform
 * values live on the Go side of the go.Seq binding. Every read and write goes through a native
 * accessor, so each getter call reaches into the binding. The refnum scheme matches Config: wrap
 * an existing reference or create one with __New, then register with trackGoRef. Loading the class
 * touches Mobile so the library is set up before the first native call.
 */
package pro.zenridor.mobile;

import go.Seq;

import java.util.Arrays;

public final class RelayReport implements Seq.Proxy {
   private final int refnum;

   /**
    * Wraps a reference that already exists on the Go side instead of creating a new record.
    */
   public RelayReport(int refnum) {
      this.refnum = refnum;
      Seq.trackGoRef(refnum, this);
   }

   public RelayReport() {
      this.refnum = __New();
      Seq.trackGoRef(this.refnum, this);
   }

   private static native int __New();

   public final native String getMCCMNC();

   public final native void setMCCMNC(String mccmnc);

   public final native String getCarrier();

   public final native void setCarrier(String carrier);

   public final native boolean getControlNodeOK();

   public final native void setControlNodeOK(boolean controlNodeOK);

   public final native String getClientVersion();

   public final native void setClientVersion(String clientVersion);

   public final native String getPlatform();

   public final native void setPlatform(String platform);

   /**
    * Raises the Go-side count for this reference and returns the refnum for passing the object
    * across the binding.
    */
   public final int incRefnum() {
      Seq.incGoRef(this.refnum, this);
      return this.refnum;
   }

   public String toString() {
      StringBuilder b = new StringBuilder();
      b.append("MCCMNC:");
      b.append(this.getMCCMNC());
      b.append(",");
      b.append("Carrier:");
      b.append(this.getCarrier());
      b.append(",");
      b.append("ControlNodeOK:");
      b.append(this.getControlNodeOK());
      b.append(",");
      b.append("ClientVersion:");
      b.append(this.getClientVersion());
      b.append(",");
      b.append("Platform:");
      b.append(this.getPlatform());
      b.append(",");
      // A comma follows every field, for example
      // RelayReport{MCCMNC:m,Carrier:c,ControlNodeOK:false,ClientVersion:v,Platform:p,}.
      return "RelayReport{" + b.toString() + "}";
   }

   /**
    * Equality is by field values, checked in the order MCCMNC, Carrier, ControlNodeOK,
    * ClientVersion, Platform, and false is returned at the first mismatch; a null string matches
    * only null.
    */
   public boolean equals(Object o) {
      if (o != null && o instanceof RelayReport) {
         RelayReport that = (RelayReport)o;
         String thisMCCMNC = this.getMCCMNC();
         String thatMCCMNC = that.getMCCMNC();
         if (thisMCCMNC == null) {
            if (thatMCCMNC != null) {
               return false;
            }
         } else if (!thisMCCMNC.equals(thatMCCMNC)) {
            return false;
         }

         String thisCarrier = this.getCarrier();
         String thatCarrier = that.getCarrier();
         if (thisCarrier == null) {
            if (thatCarrier != null) {
               return false;
            }
         } else if (!thisCarrier.equals(thatCarrier)) {
            return false;
         }

         boolean thisControlNodeOK = this.getControlNodeOK();
         boolean thatControlNodeOK = that.getControlNodeOK();
         if (thisControlNodeOK != thatControlNodeOK) {
            return false;
         } else {
            // The last two string checks run only once the ControlNodeOK values agree, since a
            // mismatch has already returned false.
            String thisClientVersion = this.getClientVersion();
            String thatClientVersion = that.getClientVersion();
            if (thisClientVersion == null) {
               if (thatClientVersion != null) {
                  return false;
               }
            } else if (!thisClientVersion.equals(thatClientVersion)) {
               return false;
            }

            String thisPlatform = this.getPlatform();
            String thatPlatform = that.getPlatform();
            if (thisPlatform == null) {
               if (thatPlatform != null) {
                  return false;
               }
            } else if (!thisPlatform.equals(thatPlatform)) {
               return false;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   public int hashCode() {
      // Hashes the same five fields that equals compares, with ControlNodeOK boxed to Boolean, so
      // equal reports hash alike.
      return Arrays.hashCode(new Object[]{this.getMCCMNC(), this.getCarrier(), this.getControlNodeOK(), this.getClientVersion(), this.getPlatform()});
   }

   static {
      // Triggers Mobile's static initializer, which runs Seq.touch and _init, before any native
      // member of this class is used.
      Mobile.touch();
   }
}
