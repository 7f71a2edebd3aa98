/*
 * Builds an app-update dialog whose texts and optional update URL travel as fragment arguments.
 * AppUpdateDialogBuilder gathers the values, prepareArguments packs them into a Bundle, and build
 * reads them back through the getters to configure the dialog. When an update URL is present the
 * positive button hands that URL to IUpdateUrlPositiveListener instances; otherwise it calls
 * IPositiveButtonDialogListener instances. Each button notifies every listener of its type with
 * mRequestCode and then dismisses the dialog, and a button whose text is empty is not added.
 */
package com.evnezo.mobile.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;

import com.evnezo.UpdateChecker.IUpdateUrlPositiveListener;
import com.evnezo.View.Material_Dialogs.core.BaseDialogBuilder;
import com.evnezo.View.Material_Dialogs.core.BaseDialogFragment;
import com.evnezo.View.Material_Dialogs.iface.INegativeButtonDialogListener;
import com.evnezo.View.Material_Dialogs.iface.INeutralButtonDialogListener;
import com.evnezo.View.Material_Dialogs.iface.IPositiveButtonDialogListener;

import java.util.List;

public class FR_Dialog_AppUpdate extends BaseDialogFragment {

    private static final String TAG = FR_Dialog_AppUpdate.class.getSimpleName();

    /**
     * Bundle keys shared by prepareArguments, which writes them, and the getters, which read them
     * back.
     */
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_MESSAGE = "message";

    protected static final String ARG_UPDATE_URL = "update_url";
    protected static final String ARG_POSITIVE_BUTTON = "positive_button";
    protected static final String ARG_NEGATIVE_BUTTON = "negative_button";
    protected static final String ARG_NEUTRAL_BUTTON = "neutral_button";

    /**
     * The builder is created for this class, so the dialog it shows is an FR_Dialog_AppUpdate.
     */
    public static AppUpdateDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new AppUpdateDialogBuilder(context, fragmentManager, FR_Dialog_AppUpdate.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Title and message are set only when non-empty, so a null argument leaves the dialog
        // without that part.
        CharSequence title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        CharSequence message = getMessage();
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

		// The URL is stored with putString but read as a CharSequence, which a String is; toString
		// turns it back, and a missing argument stays null.
		CharSequence updateUrlArg = getUpdateUrl();
		final String update_url = updateUrlArg != null ? updateUrlArg.toString() : null;

        // With an update URL the positive button notifies the update listeners instead
        if(!TextUtils.isEmpty(update_url)){
			// Without positive button text no positive button is added, even when an update URL is
			// set, so the URL is then never delivered.
			CharSequence positiveButtonText = getPositiveButtonText();
			if (!TextUtils.isEmpty(positiveButtonText)) {
				builder.setPositiveButton(positiveButtonText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every listener of this type gets the same request code and URL; the
						// dialog is dismissed only after all of them have run.
						for (IUpdateUrlPositiveListener listener : getIUpdateUrlPositiveListeners()) {
                            listener.onUpdateUrlPositiveButtonClicked(mRequestCode, update_url);
                        }
						dismiss();
					}
				});
			}
        } else {
			CharSequence positiveButtonText = getPositiveButtonText();
			if (!TextUtils.isEmpty(positiveButtonText)) {
				builder.setPositiveButton(positiveButtonText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for(IPositiveButtonDialogListener listener : getPositiveButtonDialogListeners()) {
							listener.onPositiveButtonClicked(mRequestCode);
						}
						dismiss();
					}
				});
			}
        }

        // The negative and neutral buttons behave the same whether or not a URL is set: each
        // notifies its listeners, then dismisses.
        CharSequence negativeButtonText = getNegativeButtonText();
        if (!TextUtils.isEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(INegativeButtonDialogListener listener : getNegativeButtonDialogListeners()) {
                        listener.onNegativeButtonClicked(mRequestCode);
                    }
                    dismiss();
                }
            });
        }

        CharSequence neutralButtonText = getNeutralButtonText();
        if (!TextUtils.isEmpty(neutralButtonText)) {
            builder.setNeutralButton(neutralButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(INeutralButtonDialogListener listener : getNeutralButtonDialogListeners()) {
                        listener.onNeutralButtonClicked(mRequestCode);
                    }
                    dismiss();
                }
            });
        }

        return builder;
    }

    /**
     * These getters read the arguments Bundle, so they return null for any value the builder never
     * set.
     */
    protected CharSequence getTitle() {
        return getArguments().getCharSequence(ARG_TITLE);
    }

    protected CharSequence getMessage() {
        return getArguments().getCharSequence(ARG_MESSAGE);
    }

	protected CharSequence getUpdateUrl() {
		return getArguments().getCharSequence(ARG_UPDATE_URL);
	}

	protected CharSequence getPositiveButtonText() {
        return getArguments().getCharSequence(ARG_POSITIVE_BUTTON);
    }

    protected CharSequence getNegativeButtonText() {
        return getArguments().getCharSequence(ARG_NEGATIVE_BUTTON);
    }

    protected CharSequence getNeutralButtonText() {
        return getArguments().getCharSequence(ARG_NEUTRAL_BUTTON);
    }

	/**
	 * Listeners are looked up by interface type through getDialogListeners, one list per kind of
	 * button.
	 */
	protected List<IUpdateUrlPositiveListener> getIUpdateUrlPositiveListeners() {
		return getDialogListeners(IUpdateUrlPositiveListener.class);
	}

    protected List<IPositiveButtonDialogListener> getPositiveButtonDialogListeners() {
        return getDialogListeners(IPositiveButtonDialogListener.class);
    }

    protected List<INegativeButtonDialogListener> getNegativeButtonDialogListeners() {
        return getDialogListeners(INegativeButtonDialogListener.class);
    }

    protected List<INeutralButtonDialogListener> getNeutralButtonDialogListeners() {
        return getDialogListeners(INeutralButtonDialogListener.class);
    }

    /**
     * Collects dialog values in fields; nothing reaches the fragment until prepareArguments copies
     * them into the Bundle.
     */
    public static class AppUpdateDialogBuilder extends BaseDialogBuilder<AppUpdateDialogBuilder> {

        private CharSequence mTitle;
        private CharSequence mMessage;

        private String mUpdateUrl;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;
        private CharSequence mNeutralButtonText;

        protected AppUpdateDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends FR_Dialog_AppUpdate> dialogClass) {
            super(context, fragmentManager, dialogClass);
        }

        @Override
        protected AppUpdateDialogBuilder self() {
            return this;
        }

        /**
         * Resource ids are resolved at call time with mContext, so the stored value is already
         * text; getString drops styling, whereas setMessage(int) uses getText and keeps it.
         */
        public AppUpdateDialogBuilder setTitle(int titleResourceId) {
            mTitle = mContext.getString(titleResourceId);
            return this;
        }

        public AppUpdateDialogBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public AppUpdateDialogBuilder setMessage(int messageResourceId) {
            mMessage = mContext.getText(messageResourceId);
            return this;
        }

        /**
         * Converts the styled resource text to HTML, fills in formatArgs with String.format, then
         * parses the HTML back, so styling such as bold survives the substitution; a resource
         * reading "New version %s" with argument "2.1" becomes a message reading "New version
         * 2.1".
         */
        public AppUpdateDialogBuilder setMessage(int resourceId, Object... formatArgs) {
            final CharSequence text = mContext.getText(resourceId);
            final String builtText = String.format(Html.toHtml(new SpannedString(text)), formatArgs);
            mMessage = Html.fromHtml(builtText);
            return this;
        }

        public AppUpdateDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * A null or empty URL makes the dialog use the ordinary positive-button listeners.
         */
        public AppUpdateDialogBuilder setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public AppUpdateDialogBuilder setPositiveButtonText(int textResourceId) {
            mPositiveButtonText =  mContext.getString(textResourceId);
            return this;
        }

        public AppUpdateDialogBuilder setPositiveButtonText(CharSequence text) {
            mPositiveButtonText =  text;
            return this;
        }

        public AppUpdateDialogBuilder setNegativeButtonText(int textResourceId) {
            mNegativeButtonText =  mContext.getString(textResourceId);
            return this;
        }

        public AppUpdateDialogBuilder setNegativeButtonText(CharSequence text) {
            mNegativeButtonText =  text;
            return this;
        }

        public AppUpdateDialogBuilder setNeutralButtonText(int textResourceId) {
            mNeutralButtonText =  mContext.getString(textResourceId);
            return this;
        }

        public AppUpdateDialogBuilder setNeutralButtonText(CharSequence text) {
            mNeutralButtonText =  text;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, mTitle);
            args.putCharSequence(ARG_MESSAGE, mMessage);
            args.putString(ARG_UPDATE_URL, mUpdateUrl);
            args.putCharSequence(ARG_POSITIVE_BUTTON, mPositiveButtonText);
            args.putCharSequence(ARG_NEGATIVE_BUTTON, mNegativeButtonText);
            args.putCharSequence(ARG_NEUTRAL_BUTTON, mNeutralButtonText);

            return args;
        }
    }
}
