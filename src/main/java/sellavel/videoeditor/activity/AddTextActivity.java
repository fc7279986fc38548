/*
 * Shows a full-screen dialog as soon as the activity is created, where the user types text and
 * picks a font from asset files, a colour from a generated palette and an alignment. Each choice
 * is applied to both the edit field and a preview view. The soft keyboard, the font panel and the
 * colour panel share the lower area, so each toolbar button shows one of them and hides the
 * others. On Done, a non-empty string is copied into a layout TextView, drawn into a bitmap
 * through an ImageView, cropped to its visible pixels and kept in the static resultBitmap. The
 * activity then returns RESULT_OK and finishes, while Back closes it without calling setResult.
 */
package sellavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sellavel.videoeditor.R;
import sellavel.videoeditor.adapter.FontAdapter;

import java.util.ArrayList;

public class AddTextActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity never sets a content view of its own, so all of its UI lives in the dialog
        // built here.
        showTextDialog();
    }

    //region vars
    public static Bitmap captureBitmap;
    /**
     * captureView overwrites captureBitmap and captureCanvas on every call, and the bitmap it
     * returns is this same captureBitmap object.
     */
    public static Canvas captureCanvas;
    /**
     * Static, so it outlives this activity instance; it holds the cropped text image, or null when
     * cropping found no visible pixel.
     */
    public static Bitmap resultBitmap;

    /**
     * Width and height, in pixels, given to every colour swatch through its grid layout params.
     */
    private static int colorSwatchSize = 80;

    private ImageView gravityButton;
    /**
     * Selects which alignment the next tap applies: 0 applies right, 1 applies left and 2 applies
     * center, and each tap then advances the value.
     */
    private int gravityState = 0;
    /**
     * Stays null until a font is picked from the grid, and Done passes it on as it is.
     */
    private Typeface typeface;
    private EditText editText;
    GridView fontGrid;
    private LinearLayout fontListLayout;
    private LinearLayout colorListLayout;
    GridView colorGrid;
    /**
     * Done uses this value even when no colour was picked, so the default text colour is white.
     */
    private int textColor = Color.WHITE;
    //endregion

    //region imageviews
    ImageView keyboardButton;
    ImageView fontStyleButton;
    ImageView colorButton;
    ImageView doneButton;
    InputMethodManager inputMethodManager;
    //endregion

    //region text dialog
    protected void showTextDialog() {

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);
        // A transparent window background means only the layout's own drawing is visible around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //region open Keyboard
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Raises the keyboard at once, since the edit field receives focus just below and typing
        // is the first step.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        //endregion

        final TextView previewText = new TextView(this);
        editText = (EditText) dialog.findViewById(R.id.edittext);
        editText.requestFocus();

        //region set font list
        fontListLayout = (LinearLayout) dialog.findViewById(R.id.lyfontlist);
        // Both option panels start hidden; the toolbar buttons reveal them one at a time.
        fontListLayout.setVisibility(View.GONE);

        fontGrid = (GridView) dialog.findViewById(R.id.gvfontlist);
        // The adapter gets the same fontFiles array, so grid position i maps to fontFiles[i],
        // which the click handler below depends on.
        fontGrid.setAdapter(new FontAdapter(this, fontFiles));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A new Typeface is loaded from assets on every click, including repeated clicks
                // on the same font.
                typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                editText.setTypeface(typeface);
                previewText.setTypeface(typeface);
            }
        });
        //endregion

        //region set color Grid view
        colorListLayout = (LinearLayout) dialog.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);

        colorGrid = (GridView) dialog.findViewById(R.id.gvcolorlist);
        // Holds 125 boxed ARGB ints (19 + 57 + 38 + 11), and grid positions index straight into
        // it.
        final ArrayList list = AddTextActivity.buildColorList();
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getApplicationContext(),
                android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the platform's one-line list item, clears its text and paints its
                // background, so each cell becomes a plain colour swatch.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setBackgroundColor((Integer) list.get(position));
                view.setText("");
                // MATCH_PARENT params are set first so that getLayoutParams returns an
                // AbsListView.LayoutParams to cast; their width and height are then replaced by
                // colorSwatchSize.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams param = (AbsListView.LayoutParams) view.getLayoutParams();
                param.width = AddTextActivity.colorSwatchSize;
                param.height = AddTextActivity.colorSwatchSize;
                view.setLayoutParams(param);
                view.requestLayout();
                return view;
            }
        };
        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the Integer held in the list, which is unboxed into
                // textColor.
                AddTextActivity.this.textColor = (Integer) parent.getItemAtPosition(position);
                editText.setTextColor(textColor);
                previewText.setTextColor(textColor);
            }
        });
        //endregion

        //region set click for KeyBoard show
        keyboardButton = (ImageView) dialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Showing the keyboard hides both panels so that the keyboard never shares the
                // space with them.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);
            }
        });
        //endregion

        //region set click for font Style selection
        fontStyleButton = (ImageView) dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font panel replaces the colour panel, and the keyboard is hidden so the
                // panel has room.
                fontListLayout.setVisibility(View.VISIBLE);
                colorListLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        //endregion

        //region Set click for Color Selection
        colorButton = (ImageView) dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // The colour panel replaces the font panel; the keyboard was hidden just above.
                colorListLayout.setVisibility(View.VISIBLE);
                fontListLayout.setVisibility(View.GONE);
            }
        });
        //endregion

        //region Set click for Gravity Selection options
        gravityButton = (ImageView) dialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap applies the alignment for the current state, moves to the next state
                // and swaps the icon to match: 0 sets right, 1 sets left, 2 sets center, then back
                // to 0.
                if (gravityState == 0) {
                    gravityState = 1;

                    gravityButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.alignright));
                    editText.setGravity(Gravity.RIGHT);
                    previewText.setGravity(Gravity.RIGHT);
                } else if (gravityState == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.alignleft));
                    editText.setGravity(Gravity.LEFT);
                    previewText.setGravity(Gravity.LEFT);
                    gravityState = 2;
                } else if (gravityState == 2) {
                    gravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.aligncenter));
                    editText.setGravity(Gravity.CENTER);
                    previewText.setGravity(Gravity.CENTER);
                }

            }
        });
        //endregion

        //region Click for Done action
        doneButton = (ImageView) dialog.findViewById(R.id.iv_done);
        // The drawing cache is enabled here so that buildDrawingCache on Done produces a bitmap of
        // this view.
        final TextView txtEnteredText = (TextView) dialog.findViewById(R.id.txtEnteredText);
        txtEnteredText.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String tempEnteredstring = editText.getText().toString();
                // An empty string shows a toast and leaves the dialog open, so nothing is
                // captured.
                if (!tempEnteredstring.isEmpty()) {
                    txtEnteredText.setText(tempEnteredstring);
                    txtEnteredText.setTypeface(typeface);
                    txtEnteredText.setTextColor(textColor);
                    // The rendered text is always centred, whatever alignment was chosen in the
                    // editor.
                    txtEnteredText.setGravity(Gravity.CENTER);
                    ImageView mTempImageView = new ImageView(AddTextActivity.this);
                    txtEnteredText.buildDrawingCache();
                    // The cached bitmap is wrapped in a new ImageView that has never been laid
                    // out, so captureView takes its measuring branch and draws it at its own size.
                    mTempImageView.setImageBitmap(txtEnteredText.getDrawingCache());

                    resultBitmap = captureView(mTempImageView);
                    // Cropping can return null when every pixel is transparent, so resultBitmap
                    // may be null even though RESULT_OK is set below.
                    resultBitmap = trimBitmap(resultBitmap);
                    // The cache is released only after captureView has drawn it into its own
                    // bitmap.
                    txtEnteredText.setDrawingCacheEnabled(false);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    setResult(Activity.RESULT_OK);
                    dialog.dismiss();
                    // The dialog is dismissed before the activity finishes, so its window is not
                    // left attached to a finished activity.
                    finish();
                } else {
                    Toast.makeText(AddTextActivity.this, "Enter text..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //endregion

        //region set key listener for back press
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back is handled on key release only, and cancelled presses are skipped; the
                // dialog and the activity then close together so no blank activity is left behind.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                    dialog.cancel();
                    finish();
                    return true;
                }
                return false;
            }
        });
        //endregion

        dialog.show();

        // After show(), the window attributes are copied and widened to MATCH_PARENT in both
        // directions, so the dialog covers the whole screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
    //endregion

    //region Font files array
    String[] fontFiles = new String[]{"font22.ttf", "font23.ttf", "font24.ttf",
            "font25.ttf", "font26.ttf", "font27.ttf", "font28.TTF", "font29.ttf",
            "font30.ttf", "font31.otf", "font32.ttf", "font33.ttf", "font34.ttf",
            "font35.TTF", "font36.TTF", "font37.OTF", "font38.ttf", "font39.otf",
            "font1.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf",
            "font6.TTF", "font9.ttf", "font11.ttf", "font12.ttf", "font14.TTF"
            , "font16.TTF", "font17.ttf", "font20.ttf"};
    //endregion

    //region Color List
    public static ArrayList buildColorList() {
        // The list holds, in order: full-colour hues, three lighter tints per hue, two darker
        // shades per hue, then greys.
        ArrayList list = new ArrayList();
        // Runs for hue 0, 20, …, 360, which is 19 values; 360 gives the same red as 0, so red
        // appears twice in each hue group.
        for (int val = 0; val <= 360; val += 20) {
            list.add(hsvToColor((float) val, 1F, 1F));
        }
        // Saturation 0.25, 0.5 and 0.75 at full value give three paler tints per hue, 57 entries
        // in all.
        for (int val = 0; val <= 360; val += 20) {
            list.add(hsvToColor((float) val, 0.25F, 1F));
            list.add(hsvToColor((float) val, 0.5F, 1F));
            list.add(hsvToColor((float) val, 0.75F, 1F));
        }
        // Value 0.5 and 0.75 at full saturation give two darker shades per hue, 38 entries in all.
        for (int val = 0; val <= 360; val += 20) {
            list.add(hsvToColor((float) val, 1F, 0.5F));
            list.add(hsvToColor((float) val, 1F, 0.75F));
        }
        // Eleven greys from black to white, in steps of a tenth.
        for (int val = 0; val <= 10; val++) {
            list.add(hsvToColor(0F, 0F, val / 10F));
        }
        return list;
    }

    //region HSV to Color 
    public static int hsvToColor(float h, float s, float v) {
        // Alpha is fixed at 255, so every palette colour is fully opaque.
        return Color.HSVToColor(255, new float[]{h, s, v});
    }
    //endregion

    //endregion

    //region Capture view
    public static Bitmap captureView(View v) {
        // A view with no measured height is measured, laid out at the origin and drawn at that
        // size; a view that was already measured is drawn at its current bounds. In both cases a
        // width or height of zero makes Bitmap.createBitmap throw.
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            AddTextActivity.captureBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            AddTextActivity.captureCanvas = new Canvas(AddTextActivity.captureBitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(AddTextActivity.captureCanvas);
            return AddTextActivity.captureBitmap;
        } else {
            AddTextActivity.captureBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            AddTextActivity.captureCanvas = new Canvas(AddTextActivity.captureBitmap);
            // The view is laid out again at its existing bounds before drawing, so it keeps its
            // place.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(AddTextActivity.captureCanvas);
            return AddTextActivity.captureBitmap;
        }
    }
    //endregion

    //region Get trim bitmap
    Bitmap trimBitmap(Bitmap bmp) {
        // The minimums start at the bitmap size and the maximums at -1, so the first visible pixel
        // sets all four bounds.
        int smallX = bmp.getWidth();
        int smallY = bmp.getHeight();
        int largeX = -1;
        int largeY = -1;

        // bounding box of all pixels that are not fully transparent
        for (int j = 0; j < bmp.getHeight(); j++) {
            for (int i = 0; i < bmp.getWidth(); i++) {
                int color = bmp.getPixel(i, j);
                // Alpha is the top byte of the ARGB int, so any pixel with alpha above zero counts
                // as visible.
                int alpha = (color >> 24) & 0xFF;
                if (alpha > 0) {
                    smallX = (i < smallX) ? i : smallX;
                    if (i > largeX) {
                        largeX = i;
                    }
                    smallY = (j < smallY) ? j : smallY;
                    if (j > largeY) {
                        largeY = j;
                    }
                }
            }
        }
        // When no pixel is visible the maximums stay at -1, below the minimums, and the method
        // returns null.
        if (largeX < smallX || largeY < smallY) {
            return null;
        }
        // The bounds are inclusive, so adding one gives the size; visible pixels from x=10 to x=49
        // give a width of 40.
        int newWidth = largeX - smallX + 1;
        int newHeight = largeY - smallY + 1;
        bmp = Bitmap.createBitmap(bmp, smallX, smallY, newWidth, newHeight);
        return bmp;
    }

    //endregion
}
