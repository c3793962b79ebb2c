/*
 * Binds the views of WhiteBoardActivity's layout to its fields. inject looks up nine required
 * views by id in the given source and casts each one to its field's type. reset clears the same
 * nine fields. The ids and field names match the @InjectView annotations on the activity.
 */
package com.lordarel.memo.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lordarel.memo.R;
import com.lordarel.memo.whiteboard.widget.DrawTextLayout;

public class WhiteBoardActivity$$ViewInjector<T extends WhiteBoardActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails, with the quoted field description in its message, if the id is not found in
   * source, so all nine views must be present. castView then returns the view typed to match its
   * field, e.g. RelativeLayout for mFrameLayoutView and ImageButton for the buttons.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.whiteboardLayout, "field 'mFrameLayoutView'");
    target.mFrameLayoutView = finder.castView(view, R.id.whiteboardLayout, "field 'mFrameLayoutView'");
    view = finder.findRequiredView(source, R.id.dt_view, "field 'mDtView'");
    target.mDtView = finder.castView(view, R.id.dt_view, "field 'mDtView'");
    view = finder.findRequiredView(source, R.id.pen_button, "field 'mPenButton'");
    target.mPenButton = finder.castView(view, R.id.pen_button, "field 'mPenButton'");
    view = finder.findRequiredView(source, R.id.eraser_button, "field 'mEraserButton'");
    target.mEraserButton = finder.castView(view, R.id.eraser_button, "field 'mEraserButton'");
    view = finder.findRequiredView(source, R.id.undo_button, "field 'mUndoButton'");
    target.mUndoButton = finder.castView(view, R.id.undo_button, "field 'mUndoButton'");
    view = finder.findRequiredView(source, R.id.redo_button, "field 'mRedoButton'");
    target.mRedoButton = finder.castView(view, R.id.redo_button, "field 'mRedoButton'");
    view = finder.findRequiredView(source, R.id.share_button, "field 'mShareButton'");
    target.mShareButton = finder.castView(view, R.id.share_button, "field 'mShareButton'");
    view = finder.findRequiredView(source, R.id.save_button, "field 'mSaveButton'");
    target.mSaveButton = finder.castView(view, R.id.save_button, "field 'mSaveButton'");
    view = finder.findRequiredView(source, R.id.sticky_button, "field 'mStickyNoteButton'");
    target.mStickyNoteButton = finder.castView(view, R.id.sticky_button, "field 'mStickyNoteButton'");
  }

  /**
   * Sets every field that inject assigned back to null, so the target no longer holds references
   * to these views.
   */
  @Override public void reset(T target) {
    target.mFrameLayoutView = null;
    target.mDtView = null;
    target.mPenButton = null;
    target.mEraserButton = null;
    target.mUndoButton = null;
    target.mRedoButton = null;
    target.mShareButton = null;
    target.mSaveButton = null;
    target.mStickyNoteButton = null;
  }
}
