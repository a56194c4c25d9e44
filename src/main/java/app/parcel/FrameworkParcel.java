/*
 * Adapts an Android Parcel to VersionedParcel by framing each field as a header of two ints, the
 * field's total size in bytes and its id, followed by its data. Writing goes through
 * setOutputField, which closes the previous field by patching its size, records where the new
 * header starts and writes a zero placeholder; the last field's size stays zero until closeField
 * runs. Reading calls readField with ascending ids, hopping from header to header by size until it
 * finds the id, passes it, or reaches mEnd. The typed read and write methods pass straight through
 * to the Parcel.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public final class FrameworkParcel extends VersionedParcel {
    /**
     * Offset where this parcel's fields begin; createSubParcel compares mNextRead with it to tell
     * whether any header has been read yet.
     */
    public final int mStart;
    /**
     * Offset where reading stops; readField reads no header at or past it.
     */
    public final int mEnd;
    /**
     * Offset of the next field header, advanced by each field's size in readField.
     */
    public int mNextRead;
    public final Parcel mParcel;
    /**
     * Grows by two spaces for each nested parcel made by createSubParcel.
     */
    public final String mPrefix;
    /**
     * Maps each written field id to the offset of its header, so closeField can go back and patch
     * the size.
     */
    public final SparseIntArray mPositionLookup = new SparseIntArray();
    /**
     * Id of the field being written; -1 means none is open, which makes closeField do nothing.
     */
    public int mCurrentField = -1;
    // The id from the last header read, -1 before any.
    public int mReadFieldId = -1;

    /**
     * Covers the parcel from its current position to its data size, with an empty prefix and fresh
     * empty caches.
     */
    public FrameworkParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final FrameworkParcel createSubParcel() {
        Parcel parcel = this.mParcel;
        int end = this.mNextRead;
        if (end == this.mStart) {
            end = this.mEnd;
        }
        return new FrameworkParcel(parcel, parcel.dataPosition(), end, this.mPrefix + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final boolean readBoolean() {
        // Any nonzero int reads as true, matching the 1 or 0 that writeBoolean writes.
        return this.mParcel.readInt() != 0;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final byte[] readByteArray() {
        // A negative length, which writeByteArray writes as -1 for null, gives null; 0 gives an
        // empty array.
        int length = this.mParcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        this.mParcel.readByteArray(bytes);
        return bytes;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.mParcel);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final boolean readField(int fieldId) {
        // walk the size/id headers until the wanted field or the end of this parcel
        while (this.mNextRead < this.mEnd) {
            int currentFieldId = this.mReadFieldId;
            if (currentFieldId == fieldId) {
                return true;
            }
            if (currentFieldId > fieldId) {
                return false;
            }
            this.mParcel.setDataPosition(this.mNextRead);
            int size = this.mParcel.readInt();
            this.mReadFieldId = this.mParcel.readInt();
            this.mNextRead += size;
        }
        // Reached when the last header read ends at or past mEnd; that field may still be the one
        // wanted.
        return this.mReadFieldId == fieldId;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final int readInt() {
        return this.mParcel.readInt();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final <T extends Parcelable> T readParcelable() {
        // The Parcelable's class is resolved with this class's class loader.
        return this.mParcel.readParcelable(FrameworkParcel.class.getClassLoader());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final String readString() {
        return this.mParcel.readString();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void setOutputField(int fieldId) {
        // Closing first patches the previous field's size, so fields lie one after another rather
        // than nested.
        closeField();
        this.mCurrentField = fieldId;
        // The header offset is recorded before the placeholder is written, so closeField knows
        // where to patch.
        this.mPositionLookup.put(fieldId, this.mParcel.dataPosition());
        // Placeholder size, patched by closeField once the field's data is written.
        writeInt(0);
        writeInt(fieldId);
    }

    // writes the size of the open field into its header
    @Override // androidx.versionedparcelable.VersionedParcel
    public final void closeField() {
        // The size runs from the header's first byte to the current position, header included;
        // e.g. a field started at 100 whose single int of data ends at 112 gets size 12 (8 header
        // bytes plus 4). The position is then restored so writing continues at the end.
        int fieldId = this.mCurrentField;
        if (fieldId >= 0) {
            int fieldStart = this.mPositionLookup.get(fieldId);
            int dataPosition = this.mParcel.dataPosition();
            this.mParcel.setDataPosition(fieldStart);
            this.mParcel.writeInt(dataPosition - fieldStart);
            this.mParcel.setDataPosition(dataPosition);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeBoolean(boolean value) {
        // Stored as an int so readBoolean can read it back as nonzero or zero.
        this.mParcel.writeInt(value ? 1 : 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeByteArray(byte[] bytes) {
        // Length prefix first; null is written as length -1 with no data, which readByteArray
        // turns back into null.
        if (bytes != null) {
            this.mParcel.writeInt(bytes.length);
            this.mParcel.writeByteArray(bytes);
            return;
        }
        this.mParcel.writeInt(-1);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.mParcel, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeInt(int value) {
        this.mParcel.writeInt(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeParcelable(Parcelable parcelable) {
        this.mParcel.writeParcelable(parcelable, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeString(String value) {
        this.mParcel.writeString(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeByteArray(byte[] bytes, int offset, int length) {
        if (bytes != null) {
            // Only the given range is written, prefixed by its length, so readByteArray reads it
            // back as a whole array of that length.
            this.mParcel.writeInt(length);
            this.mParcel.writeByteArray(bytes, offset, length);
            return;
        }
        this.mParcel.writeInt(-1);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeLong(long value) {
        this.mParcel.writeLong(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeFloat(float value) {
        this.mParcel.writeFloat(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeDouble(double value) {
        this.mParcel.writeDouble(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeStrongBinder(IBinder binder) {
        this.mParcel.writeStrongBinder(binder);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeStrongInterface(IInterface iInterface) {
        this.mParcel.writeStrongInterface(iInterface);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final void writeBundle(Bundle bundle) {
        this.mParcel.writeBundle(bundle);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final long readLong() {
        return this.mParcel.readLong();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final float readFloat() {
        return this.mParcel.readFloat();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final double readDouble() {
        return this.mParcel.readDouble();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final IBinder readStrongBinder() {
        return this.mParcel.readStrongBinder();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public final Bundle readBundle() {
        // Bundle contents are resolved with this class's class loader, as in readParcelable.
        return this.mParcel.readBundle(FrameworkParcel.class.getClassLoader());
    }

    /**
     * Reading starts at start; the caches go to VersionedParcel and are passed on unchanged by
     * createSubParcel.
     */
    public FrameworkParcel(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.mParcel = parcel;
        this.mStart = start;
        this.mEnd = end;
        this.mNextRead = this.mStart;
        this.mPrefix = prefix;
    }
}
