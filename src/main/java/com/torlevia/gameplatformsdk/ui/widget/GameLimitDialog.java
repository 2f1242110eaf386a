/*
 * Builds a limit notice dialog that shows a message and a left button, plus an optional right
 * button that leads to real-name verification. The left button's label and callback depend on the
 * type. The Builder collects the content, type, visibility flag and listeners, and create() wires
 * them into the layout and returns the dialog unshown. Both buttons dismiss the dialog before
 * notifying their listener.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class GameLimitDialog extends Dialog {

    /**
     * These select the left button's behaviour. PLAY_LIMIT pairs its label with exitGame, and
     * PAY_LIMIT pairs its label with notice.
     */
    public static final int PLAY_LIMIT = 0;
    public static final int PAY_LIMIT = 1;

    /**
     * Left-button callback. Only one of the two methods runs per tap, chosen by the builder's
     * type, and it receives the dialog after it has already been dismissed.
     */
    public interface ClickListener{
        void notice(Dialog dialog);

        void exitGame(Dialog dialog);
    }

    public GameLimitDialog(Context context) {
        super(context);
    }

    public interface RightButtonClickListener{
        void openRealName();
    }

    public GameLimitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder{
        private String content = "";
        private Context context;
        private int type = PLAY_LIMIT;
        private ClickListener leftListener;
        private  RightButtonClickListener rightListener;
        private boolean showVerify;

        public Builder setShowVerify(boolean showVerify) {
            this.showVerify = showVerify;
            return this;
        }

        /**
         * A null argument is ignored, so this cannot clear a listener set earlier. The same holds
         * for setRightClickListener.
         */
        public Builder setLeftClickListener(ClickListener leftClickListener){
            if (leftClickListener!=null)
            this.leftListener = leftClickListener;
            return this;
        }


        public Builder setRightClickListener(RightButtonClickListener listener){
            if (listener!=null)
                this.rightListener = listener;
            return this;
        }


        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder(Context context){
            this.context = context;
        }

        public GameLimitDialog create() {
            final GameLimitDialog dialog = new GameLimitDialog(context, ResourceHelper.get().getStyleId("zq_sdk_style"));
            View layout = LayoutInflater.from(context).inflate(ResourceHelper.get().getLayoutId("zq_game_limit_dialog"), null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, layoutParams);
            TextView conTv = (TextView) layout.findViewById(ResourceHelper.get().getId("d_content"));
            Button btn = (Button) layout.findViewById(ResourceHelper.get().getId("d_btn"));
            Button btn2 = (Button) layout.findViewById(ResourceHelper.get().getId("d_btn2"));
            // This only turns the right button on. When showVerify is false, the button keeps
            // whatever visibility the layout declares.
            if (showVerify)
            btn2.setVisibility(View.VISIBLE);
            conTv.setText(content);
            // A type other than the two constants keeps the layout's button text. In that case the
            // left tap only dismisses the dialog.
            if (type==PLAY_LIMIT){
                btn.setText("退出游戏");
            }else if (type == PAY_LIMIT){
                btn.setText("我知道了");
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (leftListener!=null){
                        if (type==PLAY_LIMIT){
                            leftListener.exitGame(dialog);
                        }else if (type == PAY_LIMIT){
                            leftListener.notice(dialog);
                        }
                    }
                }
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (rightListener!=null) rightListener.openRealName();
                }
            });
            return dialog;
        }
    }
}
