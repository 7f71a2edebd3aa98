/*
 * Builds a push-message dialog on top of FR_Dialog_AppUpdate. createBuilder turns the message's
 * title, HTML content and content URL into builder settings, the URL going into the update-URL
 * slot. build lets the parent configure everything first and only then replaces the positive
 * listener.
 */
package com.evnezo.mobile.Fragments;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.evnezo.View.Material_Dialogs.core.BaseDialogFragment;
import com.evnezo.mobile.GCM.PushMessage_Bean;
import com.evnezo.mobile.Handler.IPushContentUrlPositiveListener;

/**
 * Shows a push message: its title and its HTML content. The message's content URL is kept as the
 * update URL argument; with it, the positive button hands that URL to the
 * IPushContentUrlPositiveListener instances, otherwise it acts as in FR_Dialog_AppUpdate.
 */
public class FR_Dialog_PushMessage extends FR_Dialog_AppUpdate {

    public static PushMessageDialogBuilder createBuilder(Context context, FragmentManager fragmentManager, PushMessage_Bean pm) {
        PushMessageDialogBuilder builder = new PushMessageDialogBuilder(context, fragmentManager);
        builder.setTitle(pm.getTitle());
        // Null content stays a null message rather than being passed to Html.fromHtml.
        builder.setMessage(pm.getContent() != null ? Html.fromHtml(pm.getContent()) : null);
        builder.setUpdateUrl(pm.getContent_url());
        return builder;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Must run first: setting the positive button afterwards overwrites the parent's positive
        // listener, because the Builder keeps a single listener per button.
        super.build(builder);
        final CharSequence contentUrl = getUpdateUrl();
        CharSequence positiveButtonText = getPositiveButtonText();
        // With an empty URL or no positive text, the parent's positive button is left as it is.
        if (!TextUtils.isEmpty(contentUrl) && !TextUtils.isEmpty(positiveButtonText)) {
            builder.setPositiveButton(positiveButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (IPushContentUrlPositiveListener listener : getDialogListeners(IPushContentUrlPositiveListener.class)) {
                        listener.onPushContentUrlPositiveButtonClicked(mRequestCode, contentUrl.toString());
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    public static class PushMessageDialogBuilder extends AppUpdateDialogBuilder {

        protected PushMessageDialogBuilder(Context context, FragmentManager fragmentManager) {
            // Passes this class so the base builder instantiates FR_Dialog_PushMessage rather than
            // its parent.
            super(context, fragmentManager, FR_Dialog_PushMessage.class);
        }
    }
}
