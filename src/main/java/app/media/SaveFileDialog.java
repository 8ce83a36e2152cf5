/*
 * A dialog that asks for a file name. It shows the file_save layout full width, centered and on a
 * transparent background, and fills in the given default name. On Save it hands the entered text
 * to the caller through the Message it received, and refuses names of two characters or fewer with
 * a toast. On Cancel it plays a bounce animation and closes when the animation ends.
 */
package app.media;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrodor.birthday.videos.maker.R;

import java.util.ArrayList;

public class SaveFileDialog extends Dialog {
    private EditText filenameEdit;
    private Message resultMessage;
    private Animation bounceAnimation;

    public SaveFileDialog(Context context, Resources resources, String defaultName, Message message) {
        super(context);
        // 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.file_save);
        // -1 is MATCH_PARENT, so the dialog spans the window's width.
        getWindow().getAttributes().width = -1;
        getWindow().setGravity(Gravity.CENTER);
        // Color 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.filenameEdit = (EditText) findViewById(R.id.filename);
        new ArrayList<String>().add(resources.getString(R.string.type_ringtone));
        this.filenameEdit.setText(defaultName);
        // The name is read back and appended after clearing, which leaves the cursor at its end:
        // "party" stays "party".
        String name = this.filenameEdit.getText().toString();
        this.filenameEdit.setText("");
        this.filenameEdit.append(name);
        this.resultMessage = message;
        AnimationUtils.loadAnimation(context, R.anim.btn_bounce);
        this.bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.btn_bounce);
        TextView saveButton = (TextView) findViewById(R.id.save);
        // On success it sends the field's Editable, not a String, as resultMessage.obj and then
        // dismisses.
        saveButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View view) {
                final String currentName = SaveFileDialog.this.filenameEdit.getText().toString();
                // The check is length() > 2: "ab" is refused and "abc" is accepted.
                if (currentName.length() > 2) {
                    SaveFileDialog.this.resultMessage.obj = SaveFileDialog.this.filenameEdit.getText();
                    // sendToTarget delivers to the Handler the Message was obtained for, so the
                    // caller must give a Message that has a target.
                    SaveFileDialog.this.resultMessage.sendToTarget();
                    SaveFileDialog.this.dismiss();
                    return;
                }
                Toast.makeText(SaveFileDialog.this.getContext(), "Please Enter Tittle with above 2 characters", Toast.LENGTH_SHORT).show();
            }
        });
        TextView loadingText = (TextView) findViewById(R.id.loading);
        FrameLayout adPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ad_lay);
        // Declared final so that the listener below can animate this same view.
        final TextView finalTextView = (TextView) findViewById(R.id.cancel);
        finalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing waits for the animation, because onAnimationEnd below dismisses the
                // dialog.
                finalTextView.startAnimation(SaveFileDialog.this.bounceAnimation);
            }
        });
        // This listener is attached once and dismisses the dialog at the end of any run of
        // bounceAnimation.
        this.bounceAnimation.setAnimationListener(new Animation.AnimationListener() { 
            @Override
            public void onAnimationEnd(Animation animation) {
                SaveFileDialog.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }
}
