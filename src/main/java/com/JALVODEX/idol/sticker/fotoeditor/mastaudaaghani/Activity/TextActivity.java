/*
 * Lets the user type a text, pick a font from assets/fonts and a colour from a fixed list, then
 * renders the text as a transparent PNG. Fonts and colours sit in two grids whose items each carry
 * an enabled flag. The click handlers keep exactly one item enabled per grid, and selectedFont and
 * selectedColor find the choice by scanning for it. saveText uses that state to size and draw a
 * bitmap, and the done button returns the file's path, or finishes with no result when the text is
 * blank.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter.ColorAdapter;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter.FontAdapter;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle.NamedToggle;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle.ToggleValue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Text sticker screen: the user types a text and picks a font (assets/fonts) and a colour; done
 * draws the text into a PNG and returns its path under "text_path" with RESULT_OK.
 */
public class TextActivity extends BaseActivity {

    /**
     * Each entry is both the label of a colour item and, through Color.parseColor, its drawing
     * colour, so entries must stay in #RRGGBB or #AARRGGBB form or parseColor throws.
     */
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#F44336", "#FFEB3B", "#4CAF50",
            "#2196F3", "#9C27B0", "#FF9800"};

    private EditText textInput;
    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;

    /**
     * Returns the first enabled font. It returns null when assets/fonts listed nothing; saveText
     * then keeps the default typeface.
     */
    private ToggleValue selectedFont() {
        for (int i = 0; i < fontAdapter.getCount(); i++) {
            if (fontAdapter.getItemAt(i).enabled) return fontAdapter.getItemAt(i);
        }
        return null;
    }

    private int selectedColor() {
        for (int i = 0; i < colorAdapter.getCount(); i++) {
            if (colorAdapter.getItemAt(i).enabled) return Color.parseColor(colorAdapter.getItemAt(i).label);
        }
        // White is the fallback when no colour item is enabled.
        return Color.WHITE;
    }

    /**
     * Draws the text on a transparent bitmap just large enough for it and writes it as PNG into
     * the cache folder; returns the file's path.
     */
    private String saveText(String text) throws Exception {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(selectedColor());
        // 48 sp converted to pixels, so the saved image is larger on denser screens; at density 2
        // with font scale 1 the size is 96 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48, getResources().getDisplayMetrics()));
        ToggleValue font = selectedFont();
        if (font != null) {
            paint.setTypeface(Typeface.createFromAsset(getAssets(), font.label));
        }
        // top is negative (above the baseline) and bottom is positive, so bottom - top is the full
        // line height.
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // There is 8 px of padding on every side: the width is the measured text width rounded up
        // plus 16, and the height is the line height plus 16. Example: text 200.3 px wide with top
        // -90 and bottom 25 gives a 217 x 131 bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 16,
                metrics.bottom - metrics.top + 16, Bitmap.Config.ARGB_8888);
        // Drawing at y = 8 - top sets the baseline low enough that the font's top line starts 8 px
        // below the bitmap's edge.
        new Canvas(bitmap).drawText(text, 8, 8 - metrics.top, paint);

        // The current time in the name keeps repeated saves from overwriting each other.
        File file = new File(getCacheDir(), "text_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG keeps the transparent background; the quality value has no effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = (EditText) findViewById(R.id.et_text);

        ArrayList<ToggleValue> fonts = new ArrayList<>();
        try {
            // list returns bare file names, so fonts/ is prefixed to get the asset path that
            // createFromAsset needs. fonts.isEmpty() is true only while adding the first font, so
            // only that one starts enabled.
            for (String name : getAssets().list("fonts")) {
                fonts.add(new ToggleValue("fonts/" + name, fonts.isEmpty()));
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        fontAdapter = new FontAdapter(this);
        fontAdapter.setItems(fonts);
        GridView fontGrid = (GridView) findViewById(R.id.grid_fonts);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Enables the tapped item and disables all the others, so there is a single
                // choice.
                for (int i = 0; i < fontAdapter.getCount(); i++) {
                    fontAdapter.getItemAt(i).enabled = i == position;
                }
                fontAdapter.notifyDataSetChanged();
                // Shows the chosen font in the input field; saveText reads the same asset path
                // again.
                textInput.setTypeface(Typeface.createFromAsset(getAssets(), fontAdapter.getItemAt(position).label));
            }
        });

        ArrayList<NamedToggle> colors = new ArrayList<>();
        for (String color : COLORS) {
            // colors.isEmpty() is true only for the first entry, so the first colour, white,
            // starts selected.
            colors.add(new NamedToggle(color, colors.isEmpty()));
        }
        colorAdapter = new ColorAdapter(this);
        colorAdapter.setItems(colors);
        GridView colorGrid = (GridView) findViewById(R.id.grid_colors);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < colorAdapter.getCount(); i++) {
                    colorAdapter.getItemAt(i).enabled = i == position;
                }
                colorAdapter.notifyDataSetChanged();
                textInput.setTextColor(selectedColor());
            }
        });

        findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                // Blank or whitespace-only text closes the screen without setResult, so the caller
                // sees RESULT_CANCELED.
                if (text.trim().length() == 0) {
                    finish();
                    return;
                }
                // If saving throws, setResult is skipped and the screen still finishes with no
                // result.
                try {
                    Intent result = new Intent();
                    result.putExtra("text_path", saveText(text));
                    setResult(RESULT_OK, result);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                finish();
            }
        });
    }
}
