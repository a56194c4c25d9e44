/*
 * Exercises two library pieces under Robolectric. FrameworkParcel writes values tagged with field
 * ids into a Parcel and reads them back by id with a default, including a nested sub-parcel.
 * swiped lays a view out in a CoordinatorLayout and runs a SwipeDismissCallback on it, and the
 * swipe test checks where the view ends up for each swipe direction and layout direction.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garnobex.blfandroid.AppHarness;
import app.parcel.FrameworkParcel;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.behavior.SwipeDismissCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LibraryPiecesTest extends AppHarness {
    @Test
    public void frameworkParcelReadsFieldsBackById() {
        Parcel parcel = Parcel.obtain();
        FrameworkParcel out = new FrameworkParcel(parcel);
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        // Each write gives the value first and its field id second; the read side uses the id to
        // find the value.
        out.writeInt(7, 1);
        out.writeString("text", 2);
        out.writeBoolean(true, 3);
        out.writeByteArray(new byte[]{1, 2, 3}, 4);
        // Writes 2 bytes starting at offset 1 of {9, 8, 7, 6}, so field 5 reads back as {8, 7}.
        out.writeByteArray(new byte[]{9, 8, 7, 6}, 1, 2, 5);
        out.writeCharSequence("chars", 6);
        out.writeParcelable(bundle, 7);
        // 1L << 40 is 1099511627776, beyond the int range, so a value cut to 32 bits would fail
        // the check.
        out.writeLong(1L << 40, 8);
        out.writeFloat(1.5f, 9);
        out.writeDouble(2.25, 10);
        out.writeBundle(bundle, 11);
        Binder binder = new Binder();
        out.writeStrongBinder(binder, 12);
        // Field 15 holds a nested sub-parcel whose own field 1 carries 42, and field 16 follows it
        // at the outer level.
        out.setOutputField(15);
        FrameworkParcel sub = out.createSubParcel();
        sub.writeInt(42, 1);
        sub.closeField();
        out.writeString("after the sub-parcel", 16);
        out.closeField();

        // Rewinds the shared Parcel; without this, the reader would start past the last write.
        parcel.setDataPosition(0);
        FrameworkParcel in = new FrameworkParcel(parcel);
        assertEquals(7, in.readInt(0, 1));
        assertEquals("text", in.readString(null, 2));
        assertTrue(in.readBoolean(false, 3));
        assertArrayEquals(new byte[]{1, 2, 3}, in.readByteArray(null, 4));
        assertArrayEquals(new byte[]{8, 7}, in.readByteArray(null, 5));
        // readField moves to field 6 and reports that it was found. readCharSequence then reads at
        // that position without an id.
        assertTrue(in.readField(6));
        assertEquals("chars", in.readCharSequence().toString());
        assertEquals("value", ((Bundle) in.readParcelable(null, 7)).getString("key"));
        assertEquals(1L << 40, in.readLong(0, 8));
        assertEquals(1.5f, in.readFloat(0, 9), 0);
        assertEquals(2.25, in.readDouble(0, 10), 0);
        assertEquals("value", in.readBundle(null, 11).getString("key"));
        assertSame(binder, in.readStrongBinder(null, 12));
        assertTrue(in.readField(15));
        // The reader's sub-parcel starts inside field 15, which the readField call just before it
        // located.
        assertEquals(42, in.createSubParcel().readInt(0, 1));
        assertEquals("after the sub-parcel", in.readString(null, 16));
        // No field 17 was written, so the default -1 comes back.
        assertEquals(-1, in.readInt(-1, 17));
        parcel.recycle();
    }

    /**
     * Builds a 300 by 100 view in a CoordinatorLayout whose behavior allows dismissal only when
     * dismissable is true. It runs the callback on the view and returns the view for position
     * checks.
     */
    private static View swiped(int direction, int layoutDirection, boolean dismissable) {
        SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<View>() {
            @Override
            public boolean canSwipeDismissView(View view) {
                return dismissable;
            }
        };
        behavior.setSwipeDirection(direction);
        CoordinatorLayout parent = new CoordinatorLayout(RuntimeEnvironment.getApplication());
        parent.setLayoutDirection(layoutDirection);
        View view = new View(RuntimeEnvironment.getApplication());
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(300, 100);
        params.setBehavior(behavior);
        parent.addView(view, params);
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 100);
        // The width check fixes the distance a dismissal should move the view: its own 300 pixels.
        assertEquals(300, view.getWidth());
        // perform must report true exactly when the behavior allows the dismissal.
        assertEquals(dismissable, new SwipeDismissCallback(behavior).perform(view, null));
        return view;
    }

    @Test
    public void swipeDismissMovesTheViewOutByItsWidth() {
        View view = swiped(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START, View.LAYOUT_DIRECTION_LTR, true);
        // Swiping end to start in a left-to-right layout moves the view left by its width, from 0
        // to -300, and fades it to alpha 0.
        assertEquals(-300, view.getLeft());
        assertEquals(0f, view.getAlpha(), 0);
        // The layout direction flips the sides. Start to end in right-to-left goes left, like end
        // to start in left-to-right, and the other two pairs go right to 300.
        assertEquals(-300, swiped(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END, View.LAYOUT_DIRECTION_RTL, true).getLeft());
        assertEquals(300, swiped(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END, View.LAYOUT_DIRECTION_LTR, true).getLeft());
        assertEquals(300, swiped(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START, View.LAYOUT_DIRECTION_RTL, true).getLeft());

        // A behavior that refuses dismissal leaves the view at left 0 and fully opaque.
        View kept = swiped(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START, View.LAYOUT_DIRECTION_LTR, false);
        assertEquals(0, kept.getLeft());
        assertEquals(1f, kept.getAlpha(), 0);
    }
}
