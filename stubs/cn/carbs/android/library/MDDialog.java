/*
 * Stand-in for MDDialog (cn.carbs.android:MDDialog), which no registry serves: a small working
 * Material-style dialog builder with an icon and title, a content layout or message lines, and
 * two buttons. Only the members this app calls are here.
 */
package cn.carbs.android.library;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MDDialog {

    public interface ContentViewOperator {
        void operate(Dialog dialog, View contentView);
    }

    public interface OnMultiClickListener {
        void onClick(Dialog dialog, View clickedView, View contentView);
    }

    private final Dialog dialog;

    private MDDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private int contentLayout;
        private ContentViewOperator operator;
        private CharSequence title;
        private int icon;
        private String[] messages;
        private float contentTextSizeDp = 14;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private OnMultiClickListener positiveMulti;
        private OnMultiClickListener negativeMulti;
        private DialogInterface.OnDismissListener dismissListener;
        private int primaryTextColor = 0xff3ed2c4;
        private int widthMaxDp = 0;
        private boolean showTitle = true;
        private boolean showButtons = true;
        private boolean showNegativeButton = true;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            this.contentLayout = layoutId;
            return this;
        }

        public Builder setContentViewOperator(ContentViewOperator operator) {
            this.operator = operator;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMessages(String[] messages) {
            this.messages = messages;
            return this;
        }

        public Builder setContentTextSizeDp(float size) {
            this.contentTextSizeDp = size;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setPositiveButtonMultiListener(OnMultiClickListener listener) {
            this.positiveMulti = listener;
            return this;
        }

        public Builder setNegativeButtonMultiListener(OnMultiClickListener listener) {
            this.negativeMulti = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setPrimaryTextColor(int color) {
            this.primaryTextColor = color;
            return this;
        }

        public Builder setWidthMaxDp(int dp) {
            this.widthMaxDp = dp;
            return this;
        }

        public Builder setShowTitle(boolean show) {
            this.showTitle = show;
            return this;
        }

        public Builder setShowButtons(boolean show) {
            this.showButtons = show;
            return this;
        }

        public Builder setShowNegativeButton(boolean show) {
            this.showNegativeButton = show;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MDDialog create() {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (20 * density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, pad / 2);

            if (showTitle && (title != null || icon != 0)) {
                LinearLayout head = new LinearLayout(context);
                head.setGravity(Gravity.CENTER_VERTICAL);
                if (icon != 0) {
                    ImageView iv = new ImageView(context);
                    iv.setImageResource(icon);
                    head.addView(iv, new LinearLayout.LayoutParams((int) (28 * density), (int) (28 * density)));
                }
                TextView tv = new TextView(context);
                tv.setText(title);
                tv.setTextSize(18);
                tv.setTextColor(Color.BLACK);
                tv.setPadding(icon != 0 ? pad / 2 : 0, 0, 0, 0);
                head.addView(tv);
                root.addView(head);
            }

            View content = null;
            if (contentLayout != 0) {
                content = LayoutInflater.from(context).inflate(contentLayout, root, false);
                root.addView(content);
            }
            if (messages != null) {
                for (String message : messages) {
                    TextView tv = new TextView(context);
                    tv.setText(message);
                    tv.setTextSize(contentTextSizeDp);
                    tv.setTextColor(Color.DKGRAY);
                    root.addView(tv);
                }
            }
            final View contentView = content;

            if (showButtons) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setGravity(Gravity.END);
                if (showNegativeButton && negativeText != null) {
                    buttons.addView(button(negativeText, Color.GRAY, v -> {
                        if (negativeListener != null) negativeListener.onClick(v);
                        if (negativeMulti != null) negativeMulti.onClick(dialog, v, contentView);
                    }));
                }
                if (positiveText != null) {
                    buttons.addView(button(positiveText, primaryTextColor, v -> {
                        if (positiveListener != null) positiveListener.onClick(v);
                        if (positiveMulti != null) positiveMulti.onClick(dialog, v, contentView);
                    }));
                }
                root.addView(buttons);
            }

            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (operator != null) {
                operator.operate(dialog, contentView);
            }
            int screen = context.getResources().getDisplayMetrics().widthPixels;
            int width = widthMaxDp > 0 ? Math.min(screen * 9 / 10, (int) (widthMaxDp * density)) : screen * 9 / 10;
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            return new MDDialog(dialog);
        }

        private Button button(CharSequence text, int color, View.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(color);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(listener);
            return button;
        }
    }
}
