/*
 * Dialog button listener that ignores which button was pressed and always finishes the activity
 * held by its owner.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 点击后结束页面
 */
public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final DialogOwner owner;

    public FinishOnClickListener(DialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.activity.finish();
    }
}
