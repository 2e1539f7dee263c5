/*
 * Draws a vertical column of index strings, one fixed-height row each, shifted by topOffset to
 * centre it on screen, and maps touches back to a row. While a finger is down, the touched string
 * is shown in an optional TextView and passed to the UpdateListView callback; lifting the finger
 * hides the TextView. Nothing is drawn until setLetters supplies data.
 */
package com.galrero.fenrira.jgchoose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 字母索引表
 */
public class LetterIndexView extends View {
    private static final String TAG = LetterIndexView.class.getSimpleName();
    private int currentIndex = -1;
    private String[] letters = new String[0];//字母索引数据
    private Paint paint = new Paint();//画笔
    private TextView dialogTextView;
    private int itemHeight;
    private UpdateListView updateListView;

    /**
     * Pixel gap from the view top to the first row, set in setLetters.
     */
    private int topOffset;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setTextSize(30);
        paint.setColor(PbThemeManager.getInstance().getColorById("c_21_3"));
        itemHeight = PbViewTools.dip2px(getContext(), 20);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // x centres each string across the width; since ascent is negative, (itemHeight - ascent -
        // descent) / 2 puts the baseline so the glyph sits vertically centred in row i.
        for (int i = 0; i < letters.length; i++) {
            //画索引文字
            canvas.drawText(letters[i], (getWidth() - paint.measureText(letters[i])) / 2, topOffset + itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2, paint);
        }
    }

    /**
     * 处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters == null || letters.length == 0) {
            return true;
        }
        //当前触摸位置在字母索引表中的下标
        int index;
        // With topOffset 30 and itemHeight 60, a touch at y 160 gives 130 / 60 = 2, so row 2;
        // touches outside the column are clamped to the first or last row.
        index = (int) ((event.getY() - topOffset) / itemHeight);

        index = Math.max(Math.min(index, letters.length - 1), 0);

        String letter = letters[index];
        // Every action except ACTION_UP, including DOWN and MOVE, updates the dialog and the
        // callback.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dialogTextView != null) {
                dialogTextView.setVisibility(View.GONE);
            }
        } else {
            if (index > -1 && index < letters.length) {
                if (dialogTextView != null) {
                    dialogTextView.setVisibility(View.VISIBLE);
                    dialogTextView.setText(letter);
                }

                if (updateListView != null) {
                    updateListView.updateListView(letter);
                }

                currentIndex = index;
            }
        }
        invalidate();
        return true;
    }

    /**
     * 设置字母索引数据
     */
    public void setLetters(String[] letters) {
        // Null or empty input is ignored, keeping the previous letters and offset.
        if ((letters == null) || (letters.length == 0)) {
            return;
        }
        this.letters = letters;
        DisplayMetrics metrics = PbViewTools.getScreenSize(getContext());
        // Centres the column in the screen height minus twice the header height; with 1920 px, a
        // 150 px header and 26 rows of 60 px this gives (1920 - 300 - 1560) / 2 = 30.
        float yOffset = (metrics.heightPixels - getContext().getResources().getDimension(R.dimen.pb_public_head_height) * 2 - letters.length * itemHeight) / 2.0f;
        topOffset = (int) yOffset;
        invalidate();
    }

    /**
     * 设置用于显示正在触摸哪个字母索引的提示文本控件(可选)
     */
    public void setTextViewDialog(TextView textViewDialog) {
        dialogTextView = textViewDialog;
    }

    /**
     * 根据字母索引重新排列listview显示
     */
    public interface UpdateListView {
        void updateListView(String headerLetter);
    }

    public void setUpdateListView(UpdateListView updateListView) {
        this.updateListView = updateListView;
    }

    /**
     * 根据输入首字母更新当前选中index
     */
    public void updateLetterIndexView(int headerLetter) {
        int selectIndex = -1;
        for (int i = 0; i < letters.length; i++) {
            // The int is compared with each string's first char; the first match wins, and no
            // match leaves currentIndex unchanged.
            if (headerLetter == letters[i].charAt(0)) {
                selectIndex = i;
                break;
            }
        }
        if (selectIndex == -1) {
            return;
        }
        currentIndex = selectIndex;
        invalidate();
    }
}
