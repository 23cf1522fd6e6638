/*
 * A snapshot-aware mutable long that can be written to an Android Parcel. Reads go through
 * Snapshots.readable, and writes go through Snapshots.overwritable under Snapshots.lock and then
 * send a write notification. The snapshot machinery replaces the head of the record chain through
 * prependStateRecord and resolves concurrent writes through mergeRecords.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableLongState extends StateObjectBase implements Parcelable, MutableLongValue, RecordOwner {
    public static final Parcelable.Creator<ParcelableLongState> CREATOR = new ParcelCreator(7);

    public LongRecord record;

    public ParcelableLongState(long value) {
        SnapshotHandle snapshot = Snapshots.currentSnapshot();
        LongRecord longRecord = new LongRecord(snapshot.getId(), value);
        // Outside a global snapshot, a second record with snapshot id 1 and the same value is
        // chained behind the new one.
        if (!(snapshot instanceof GlobalSnapshotHandle)) {
            longRecord.next = new LongRecord(1L, value);
        }
        this.record = longRecord;
    }

    @Override
    public final StateRecordBase firstStateRecord() {
        return this.record;
    }

    @Override
    public final StateRecordBase mergeRecords(StateRecordBase previous, StateRecordBase current, StateRecordBase applied) {
        // Writes are merged only when the current and applied values are equal; otherwise null is
        // returned and no merged record is offered.
        if (((LongRecord) current).value == ((LongRecord) applied).value) {
            return current;
        }
        return null;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final MutationPolicy getMergePolicy() {
        return MutationPolicies.DEFAULT;
    }

    public final long getValue() {
        // Picks the record in the chain that the current snapshot may read and returns its value.
        return ((LongRecord) Snapshots.readable(this.record, this)).value;
    }

    @Override
    public final void prependStateRecord(StateRecordBase stateRecord) {
        // getClass only null-checks the incoming record before it becomes the new head.
        stateRecord.getClass();
        this.record = (LongRecord) stateRecord;
    }

    public final void setValue(long value) {
        SnapshotHandle snapshot;
        LongRecord currentRecord = (LongRecord) Snapshots.current(this.record);
        // An unchanged value skips the write, so no record is overwritten and no notification is
        // sent.
        if (currentRecord.value != value) {
            LongRecord firstRecord = this.record;
            synchronized (Snapshots.lock) {
                snapshot = Snapshots.currentSnapshot();
                ((LongRecord) Snapshots.overwritable(firstRecord, this, snapshot, currentRecord)).value = value;
            }
            // Notification runs outside the lock, with the snapshot captured inside it.
            Snapshots.notifyWrite(snapshot, this);
        }
    }

    @Override
    public final String toString() {
        return "MutableLongState(value=" + ((LongRecord) Snapshots.current(this.record)).value + ")@" + hashCode();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // Only the readable long is written to the parcel.
        parcel.writeLong(getValue());
    }
}
