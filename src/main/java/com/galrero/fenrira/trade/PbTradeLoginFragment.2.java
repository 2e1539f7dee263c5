/*
 * Login-screen fragment state: dialogs, views, on-screen keyboards, flags and two click listeners
 * that type into text fields through custom popup keyboards instead of the system keyboard.
 * keyboardListenerPrimary edits the field returned by getSecondEditText, and
 * keyboardListenerSecondary edits the field returned by getAccountEditText. Each listener switches
 * between a digit pad and a letter pad, dismissing the visible one before showing the other at the
 * bottom of the llayout_trade_login view. A pad is built on its first switch and later only
 * rebound to its field with ResetKeyboard, so the same popup instance is reused.
 */
package com.galrero.fenrira.trade;
import android.app.Dialog;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

/**
 * Besides serving as a fragment, the class declares itself as the theme-change, click and both
 * checked-change listener types, so one instance can be registered for its views, check boxes and
 * radio groups.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
    public PbRiskBookDialog riskBookDialog;
    public String savedText;
    /**
     * Keyboard popups come in digit and letter pairs; the listeners below reach the second and
     * third pairs through accessor methods rather than through these fields directly.
     */
    public PbPasswordDigitKeyBoard passwordKeyboard;
    public PbPasswordDigitKeyBoard digitKeyboardSecond;
    public PbPasswordDigitKeyBoard digitKeyboardThird;
    public PbStockZMKeyBoard stockKeyboard;
    public PbStockZMKeyBoard stockKeyboardSecond;
    public PbStockZMKeyBoard stockKeyboardTertiary;
    public Dialog progressDialog;
    public PbAlertDialog alertDialog;
    public ImageView iconImageView;
    public CheckBox primaryCheckBox;
    public RelativeLayout containerLayout;
    public ListView primaryListView;
    public ListView secondaryListView;
    public CheckBox secondaryCheckBox;
    public TextView infoTextView;
    public boolean communicationPasswordEnabled = false;

    /**
     * Key handler for the field returned by getSecondEditText, shared by its digit pad and letter
     * pad. Buttons are told apart by resource id, so both pads can reuse the ids btn_digit_* and
     * btn_zm_* and still reach the right branch.
     */
    public View.OnClickListener keyboardListenerPrimary = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The cast requires every view wired to this listener to be a Button, since the key's
            // label is used as the inserted text.
            Button button = (Button) v;
            String btnStrValue = button.getText().toString() ;
            int btnId = v.getId();

            if ((btnId == R.id.btn_digit_0) || ( btnId == R.id.btn_digit_1) || ( btnId == R.id.btn_digit_2)
            || ( btnId == R.id.btn_digit_3) || ( btnId == R.id.btn_digit_4) || ( btnId == R.id.btn_digit_5)
            || ( btnId == R.id.btn_digit_6) || ( btnId == R.id.btn_digit_7) || ( btnId == R.id.btn_digit_8)|| ( btnId == R.id.btn_digit_9))
            {
                // An empty field takes the key label as its whole content, and the cursor goes to
                // the end, right after that single character.
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0)
                {
                    getSecondEditText(PbTradeLoginFragment.this).setText(btnStrValue);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                }
                else
                {
                    if (btnStrValue != null)
                    {
                        String input=getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int mcursor=getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        // The text is trimmed before editing, so the cursor is clamped to the
                        // trimmed length; StringBuffer.insert would throw for an index past the
                        // end. Example: "12 " with the cursor at 3 trims to "12", the cursor
                        // clamps to 2, pressing 5 gives "125" and the cursor lands at 3.
                        StringBuffer str=new StringBuffer(input.trim());
                        mcursor=Math.min(mcursor, str.length());
                        StringBuffer str2 = str.insert(mcursor, btnStrValue);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str2.toString());
                        // setText resets the cursor, so it is placed again one past the inserted
                        // character to keep typing in order.
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), mcursor+1);
                    }
                }
            }
            else if (btnId == R.id.btn_digit_del)
            {
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() > 0)
                {
                    String input=getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                    int mcursor=getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                    // Backspace does nothing when the cursor is at the start, since no character
                    // lies before it. Otherwise the character just before the cursor is removed
                    // from the trimmed text, and the cursor moves back one. Example: "125" with
                    // the cursor at 2 becomes "15" with the cursor at 1.
                    if (mcursor > 0)
                    {
                        StringBuffer str=new StringBuffer(input.trim());
                        StringBuffer str2 = str.delete(mcursor-1, mcursor);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str2.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), mcursor-1);
                    }
                }
            }
            else if (btnId == R.id.btn_digit_ABC)
            {
                // Switching to letters first hides the digit pad, so only one keyboard popup
                // covers the bottom of the screen.
                if (getDigitKeyboardSecond(PbTradeLoginFragment.this) != null)
                {
                    getDigitKeyboardSecond(PbTradeLoginFragment.this).dismiss();
                }

                // The letter pad is created once with the field and the listener from
                // getAccountClickListener. Later switches only rebind it to the current field with
                // ResetKeyboard.
                if (getStockKeyboardSecond(PbTradeLoginFragment.this) == null)
                {
                    setStockKeyboardSecond(PbTradeLoginFragment.this, new PbStockZMKeyBoard(activityOf1(PbTradeLoginFragment.this), getAccountClickListener(PbTradeLoginFragment.this), getSecondEditText(PbTradeLoginFragment.this), true));
                }
                else
                {
                    getStockKeyboardSecond(PbTradeLoginFragment.this).ResetKeyboard(getSecondEditText(PbTradeLoginFragment.this));
                }

                getStockKeyboardSecond(PbTradeLoginFragment.this).setOutsideTouchable(true);
                // A non-focusable popup leaves input focus and the cursor in the edited field,
                // which the insert and delete branches read through getSelectionStart.
                getStockKeyboardSecond(PbTradeLoginFragment.this).setFocusable(false);

                // 在底部显示
                getStockKeyboardSecond(PbTradeLoginFragment.this).showAtLocation(
                        getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            else if ((btnId == R.id.btn_zm_a) || ( btnId == R.id.btn_zm_b) || ( btnId == R.id.btn_zm_c)
                    || ( btnId == R.id.btn_zm_d) || ( btnId == R.id.btn_zm_e) || ( btnId == R.id.btn_zm_f)
                    || ( btnId == R.id.btn_zm_g) || ( btnId == R.id.btn_zm_h) || ( btnId == R.id.btn_zm_i)|| ( btnId == R.id.btn_zm_j)
                    || ( btnId == R.id.btn_zm_k) || ( btnId == R.id.btn_zm_l) || ( btnId == R.id.btn_zm_m)
                    || ( btnId == R.id.btn_zm_n) || ( btnId == R.id.btn_zm_o) || ( btnId == R.id.btn_zm_p)
                    || ( btnId == R.id.btn_zm_q) || ( btnId == R.id.btn_zm_r) || ( btnId == R.id.btn_zm_s)
                    || ( btnId == R.id.btn_zm_t) || ( btnId == R.id.btn_zm_u) || ( btnId == R.id.btn_zm_v)
                    || ( btnId == R.id.btn_zm_w) || ( btnId == R.id.btn_zm_x) || ( btnId == R.id.btn_zm_y)
                    || ( btnId == R.id.btn_zm_z) || ( btnId == R.id.btn_zm_space))
            {
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0)
                {
                    // On an empty field this listener accepts only the space key from the letter
                    // pad. Any other letter pressed while the field is empty is ignored.
                    if(btnStrValue.equals(" "))
                    {
                        getSecondEditText(PbTradeLoginFragment.this).setText(" ");
                        getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                    }
                }
                else
                {
                    if (btnStrValue != null)
                    {
                        // Same trimmed insert as the digit branch: the cursor is clamped to the
                        // trimmed length and then moved one past the new character.
                        String input=getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int mcursor=getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str=new StringBuffer(input.trim());
                        mcursor=Math.min(mcursor, str.length());
                        StringBuffer str2 = str.insert(mcursor, btnStrValue);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str2.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), mcursor+1);
                    }
                }
            }
            else if (btnId == R.id.btn_zm_confirm)
            {
                // The confirm key only dismisses the letter pad. Unlike the switch branches, no
                // null check precedes this call, so it expects the pad built by the ABC branch.
                getStockKeyboardSecond(PbTradeLoginFragment.this).dismiss();
            }
            else if (btnId == R.id.btn_zm_123)
            {
                // Mirror of the ABC branch: the letter pad is hidden, then the digit pad is
                // created once or rebound, and shown at the bottom.
                if (getStockKeyboardSecond(PbTradeLoginFragment.this) != null)
                {
                    getStockKeyboardSecond(PbTradeLoginFragment.this).dismiss();
                }

                if (getDigitKeyboardSecond(PbTradeLoginFragment.this) == null)
                {
                    setDigitKeyboardSecond(PbTradeLoginFragment.this, new PbPasswordDigitKeyBoard(activityOf2(PbTradeLoginFragment.this), getAccountClickListener(PbTradeLoginFragment.this), getSecondEditText(PbTradeLoginFragment.this)));
                }
                else
                {
                    getDigitKeyboardSecond(PbTradeLoginFragment.this).ResetKeyboard(getSecondEditText(PbTradeLoginFragment.this));
                }

                getDigitKeyboardSecond(PbTradeLoginFragment.this).setOutsideTouchable(true);
                getDigitKeyboardSecond(PbTradeLoginFragment.this).setFocusable(false);

                // 在底部显示
                getDigitKeyboardSecond(PbTradeLoginFragment.this).showAtLocation(
                        getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            else if (btnId == R.id.btn_zm_del)
            {
                // Letter-pad backspace follows the same rule as the digit one: no effect at cursor
                // 0, else one character before the cursor is removed.
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() > 0)
                {
                    String input=getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                    int mcursor=getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                    if (mcursor > 0)
                    {
                        StringBuffer str=new StringBuffer(input.trim());
                        StringBuffer str2 = str.delete(mcursor-1, mcursor);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str2.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), mcursor-1);
                    }
                }
            }
        }
    };

    /**
     * Key handler for the field returned by getAccountEditText, with the same branches as
     * keyboardListenerPrimary but using the third keyboard pair and the listener from
     * getOnCloseClickListener.
     */
    public View.OnClickListener keyboardListenerSecondary = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            Button button = (Button) v;
            String btnStrValue = button.getText().toString() ;

            int btnId = v.getId();

            if ((btnId == R.id.btn_digit_0) || ( btnId == R.id.btn_digit_1) || ( btnId == R.id.btn_digit_2)
                    || ( btnId == R.id.btn_digit_3) || ( btnId == R.id.btn_digit_4) || ( btnId == R.id.btn_digit_5)
                    || ( btnId == R.id.btn_digit_6) || ( btnId == R.id.btn_digit_7) || ( btnId == R.id.btn_digit_8)|| ( btnId == R.id.btn_digit_9))
            {
                // Digit input follows the same empty-field and cursor-clamping rules as the
                // primary listener.
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0)
                {
                    getAccountEditText(PbTradeLoginFragment.this).setText(btnStrValue);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                }
                else
                {
                    if (btnStrValue != null)
                    {
                        String input=getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int mcursor=getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str=new StringBuffer(input.trim());
                        mcursor=Math.min(mcursor, str.length());
                        StringBuffer str2 = str.insert(mcursor, btnStrValue);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str2.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), mcursor+1);
                    }
                }
            }
            else if (btnId == R.id.btn_digit_del)
            {
                // Backspace is skipped when the field is empty or the cursor is at 0.
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() > 0)
                {
                    String input=getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                    int mcursor=getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                    if (mcursor > 0)
                    {
                        StringBuffer str=new StringBuffer(input.trim());
                        StringBuffer str2 = str.delete(mcursor-1, mcursor);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str2.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), mcursor-1);
                    }
                }
            }
            else if (btnId == R.id.btn_digit_ABC)
            {
                // The digit pad of the third pair is hidden before the letter pad is shown, so the
                // two never overlap.
                if (getDigitKeyboardThird(PbTradeLoginFragment.this) != null)
                {
                    getDigitKeyboardThird(PbTradeLoginFragment.this).dismiss();
                }

                if (getStockKeyboardThird(PbTradeLoginFragment.this) == null)
                {
                    // The letter pad is built on the first switch, bound to this listener's field,
                    // and rebound on later switches.
                    setStockKeyboardThird(PbTradeLoginFragment.this, new PbStockZMKeyBoard(activityOf4(PbTradeLoginFragment.this), getOnCloseClickListener(PbTradeLoginFragment.this), getAccountEditText(PbTradeLoginFragment.this), true));
                }
                else
                {
                    getStockKeyboardThird(PbTradeLoginFragment.this).ResetKeyboard(getAccountEditText(PbTradeLoginFragment.this));
                }

                getStockKeyboardThird(PbTradeLoginFragment.this).setOutsideTouchable(true);
                // Keeping the popup non-focusable leaves the field focused, so its selection stays
                // valid for the next key press.
                getStockKeyboardThird(PbTradeLoginFragment.this).setFocusable(false);

                // 在底部显示
                getStockKeyboardThird(PbTradeLoginFragment.this).showAtLocation(
                        getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            else if ((btnId == R.id.btn_zm_a) || ( btnId == R.id.btn_zm_b) || ( btnId == R.id.btn_zm_c)
                    || ( btnId == R.id.btn_zm_d) || ( btnId == R.id.btn_zm_e) || ( btnId == R.id.btn_zm_f)
                    || ( btnId == R.id.btn_zm_g) || ( btnId == R.id.btn_zm_h) || ( btnId == R.id.btn_zm_i)|| ( btnId == R.id.btn_zm_j)
                    || ( btnId == R.id.btn_zm_k) || ( btnId == R.id.btn_zm_l) || ( btnId == R.id.btn_zm_m)
                    || ( btnId == R.id.btn_zm_n) || ( btnId == R.id.btn_zm_o) || ( btnId == R.id.btn_zm_p)
                    || ( btnId == R.id.btn_zm_q) || ( btnId == R.id.btn_zm_r) || ( btnId == R.id.btn_zm_s)
                    || ( btnId == R.id.btn_zm_t) || ( btnId == R.id.btn_zm_u) || ( btnId == R.id.btn_zm_v)
                    || ( btnId == R.id.btn_zm_w) || ( btnId == R.id.btn_zm_x) || ( btnId == R.id.btn_zm_y)
                    || ( btnId == R.id.btn_zm_z) || ( btnId == R.id.btn_zm_space))
            {
                // Unlike the primary listener, any letter or the space key may start an empty
                // field here; the label becomes the whole text with the cursor after it.
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0)
                {
                    getAccountEditText(PbTradeLoginFragment.this).setText(btnStrValue);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                }
                else
                {
                    if (btnStrValue != null)
                    {
                        String input=getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int mcursor=getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        // Trimming can shorten the text below the cursor, hence the clamp before
                        // insert. Example: "AB " with the cursor at 3 and key C gives "ABC" with
                        // the cursor at 3.
                        StringBuffer str=new StringBuffer(input.trim());
                        mcursor=Math.min(mcursor, str.length());
                        StringBuffer str2 = str.insert(mcursor, btnStrValue);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str2.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), mcursor+1);
                    }
                }
            }
            else if (btnId == R.id.btn_zm_confirm)
            {
                // Confirm hides the third letter pad, which must already exist because no null
                // check is made.
                getStockKeyboardThird(PbTradeLoginFragment.this).dismiss();
            }
            else if (btnId == R.id.btn_zm_123)
            {
                // Switching back to digits hides the letter pad first, then shows the digit pad
                // created once with activityOf3 or rebound to the field.
                if (getStockKeyboardThird(PbTradeLoginFragment.this) != null)
                {
                    getStockKeyboardThird(PbTradeLoginFragment.this).dismiss();
                }

                if (getDigitKeyboardThird(PbTradeLoginFragment.this) == null)
                {
                    setDigitKeyboardThird(PbTradeLoginFragment.this, new PbPasswordDigitKeyBoard(activityOf3(PbTradeLoginFragment.this), getOnCloseClickListener(PbTradeLoginFragment.this), getAccountEditText(PbTradeLoginFragment.this)));
                }
                else
                {
                    getDigitKeyboardThird(PbTradeLoginFragment.this).ResetKeyboard(getAccountEditText(PbTradeLoginFragment.this));
                }

                getDigitKeyboardThird(PbTradeLoginFragment.this).setOutsideTouchable(true);
                getDigitKeyboardThird(PbTradeLoginFragment.this).setFocusable(false);

                // 在底部显示
                getDigitKeyboardThird(PbTradeLoginFragment.this).showAtLocation(
                        getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            else if (btnId == R.id.btn_zm_del)
            {
                // Removes the character before the cursor in the trimmed text and moves the cursor
                // back by one; no effect at position 0.
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() > 0)
                {
                    String input=getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                    int mcursor=getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                    if (mcursor > 0)
                    {
                        StringBuffer str=new StringBuffer(input.trim());
                        StringBuffer str2 = str.delete(mcursor-1, mcursor);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str2.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), mcursor-1);
                    }
                }
            }
        }
    };

    /**
     * Nothing assigns it, so it keeps its default 0.
     */
    public int initialMode;
    /**
     * Plain flag with no initializer here, so it starts false.
     */
    public boolean keyboardShowing;
    public boolean secondFlag;
    /**
     * Click-listener fields declared without initializers; they are null until assigned, so code
     * that registers them depends on that happening first.
     */
    public View.OnClickListener clickListenerFirst;
    public View.OnClickListener clickListenerSecond;
    public View.OnClickListener clickListenerThird;
    public View.OnClickListener clickListenerFourth;
    /**
     * Nothing assigns these tasks, so they stay null.
     */
    public Runnable firstTask;
    public Runnable secondTask;
    /**
     * Declared like the other listener fields, with no initializer, so it starts null.
     */
    public View.OnClickListener clickListenerFifth;

}
