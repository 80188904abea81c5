/*
 * Live search screen over the meal database that rebuilds a result list on every change to the
 * search box. onCreate loads the font size and display mode from the settings database, loads two
 * asset fonts and reads the night-mode flag. The inner adapter reads these fields, along with the
 * current query and result list, when it draws each row. Each text change cleans the query,
 * searches when it has more than two characters, and installs a fresh adapter over the new
 * results. Tapping a row opens the reading screen at that verse's page.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import lanridor.ashayazilim.kuranmealyarismasi.database.MealDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.SettingsDatabase;

public class aramaEkrani extends AppCompatActivity {
    EditText searchInput;
    ListView resultList;
    LinearLayout closeLayout;
    ImageView clearButton;
    TextView resultCountView;
    /**
     * The list the current adapter was built on. getView reads rows from this field by position,
     * so it must be the same list the adapter counts. For that reason each search branch builds a
     * new adapter after changing it.
     */
    ArrayList<HashMap<String, String>> results = new ArrayList<>();
    /**
     * A nightMode of 1 selects night colours and the orange highlight. textSize is the meal text
     * size; Arabic text is drawn 5 larger.
     */
    int nightMode = 0, textSize = 15;
    /**
     * query holds the cleaned search text and is also used by the adapter for highlighting.
     * displayMode decides which of the two texts each row shows.
     */
    String query = "", displayMode = "sadece_turkce";
    Typeface arabicFont, latinFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arama_ekrani);

        clearButton = (ImageView) findViewById(R.id.im_sil);
        resultCountView = (TextView) findViewById(R.id.tv_sonuc_sayisi);
        searchInput = (EditText) findViewById(R.id.et_arama);
        closeLayout = (LinearLayout) findViewById(R.id.kapat);
        resultList = (ListView) findViewById(R.id.listviewMeal);

        SettingsDatabase settingsDatabase = new SettingsDatabase(getApplicationContext());
        // Settings store the size as text, so it is parsed to an int once here. The database is
        // closed straight after the two reads.
        textSize = Integer.parseInt(settingsDatabase.getFontSize());
        displayMode = settingsDatabase.getHideArabic();
        settingsDatabase.close();

        arabicFont = Typeface.createFromAsset(getAssets(), "fonts/arapca_font.ttf");
        latinFont = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

        nightMode = AppUtils.getMode(getApplicationContext());

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires on every character typed or deleted, including the empty text set by the
                // clear button. Clearing therefore lands in the short-query branch and shows a
                // count of 0.
                query = searchInput.getText().toString();
                results.clear();
                // Trims trailing and then leading whitespace, then strips the characters ' + - and
                // %. For example, two spaces, rahman'% and two spaces becomes just rahman before
                // its length is tested.
                query =
                        query.replaceFirst("\\s+$", "");
                query =
                        query.replaceFirst("^\\s+", "");
                query = query.replace("'", "");
                query = query.replace("+", "");
                query = query.replace("-", "");
                query = query.replace("%", "");

                // Only cleaned queries of three or more characters reach the database, with a
                // fresh MealDatabase opened and closed on each keystroke. Shorter text empties the
                // list instead.
                if (query.length() > 2) {
                    MealDatabase mealDatabase = new MealDatabase(getApplicationContext());
                    // results now points to the returned list, so the list cleared above is no
                    // longer the one shown.
                    results = mealDatabase.searchMeals(query);
                    mealDatabase.close();
                    resultCountView.setText("Bulunan Sonuç: " + String.valueOf(results.size()));
                    ResultAdapter adapter = null;
                    if (results.size() > 0) {
                        adapter = new ResultAdapter(getApplicationContext(),
                                R.layout.meal_liste_satiri, results);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        results.clear();
                        adapter = new ResultAdapter(getApplicationContext(),
                                R.layout.meal_liste_satiri, results);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    resultList.invalidateViews();
                    resultList.refreshDrawableState();
                    // The new adapter wraps the current results field, which keeps getView's reads
                    // in line with the adapter's row count.
                    resultList.setAdapter(adapter);

                } else {
                    results.clear();
                    ResultAdapter adapter = new ResultAdapter(getApplicationContext(), R.layout.meal_liste_satiri, results);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    resultList.invalidateViews();
                    resultList.refreshDrawableState();
                    resultList.setAdapter(adapter);
                    resultCountView.setText("Bulunan Sonuç: 0");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which empties the list and resets the
                // count.
                searchInput.setText("");
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Draws one search hit per row from the outer results list, using the outer activity's query,
     * fonts, size, display mode and night flag. The string fields and holder are scratch values
     * overwritten on each getView call.
     */
    public class ResultAdapter extends ArrayAdapter<HashMap<String, String>> {
        String surahName = "", surahId = "", surahIndex = "", mealText = "", arabicText = "";
        ViewHolder holder;
        String placeholder = "";

        public ResultAdapter(Context context, int layoutResourceId,
                             ArrayList<HashMap<String, String>> results) {
            super(context, layoutResourceId, results);
        }

        /**
         * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
         * lookups.
         */
        private class ViewHolder {
            TextView mealView, arabicView, indexView, surahNameView, surahNoView;
            LinearLayout rowLayout, allLayout, sideLayout;
            ImageView detailsIcon, audioIcon;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;


            // convertView is null when the list has no row to recycle. Only then is the layout
            // inflated and a new holder attached as the tag.
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.meal_liste_satiri, parent, false);

                holder = new ViewHolder();

                holder.mealView = (TextView) row.findViewById(R.id.tv_meal_liste_meal);
                holder.arabicView = (TextView) row.findViewById(R.id.tv_meal_liste_satiri_arapca);
                holder.indexView = (TextView) row.findViewById(R.id.tv_sure_index);
                holder.surahNameView = (TextView) row.findViewById(R.id.tv_sure_ismi);
                holder.surahNoView = (TextView) row.findViewById(R.id.tv_sure_no);
                holder.detailsIcon = (ImageView) row.findViewById(R.id.im_meal_liste_ayrintilar);
                holder.audioIcon = (ImageView) row.findViewById(R.id.ses_menusu_goster);
                holder.rowLayout = (LinearLayout) row.findViewById(R.id.layout_1);
                holder.allLayout = (LinearLayout) row.findViewById(R.id.layoutHepsi);
                holder.sideLayout = (LinearLayout) row.findViewById(R.id.laySol);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            holder.detailsIcon.setVisibility(View.INVISIBLE);
            // displayMode is read once in onCreate, so every row takes the same branch.
            // "sadece_turkce" hides the Arabic text, "sadece_arapca" hides the meal text, and any
            // other value shows both.
            if (displayMode.equals("sadece_turkce")) {
                holder.arabicView.setVisibility(View.GONE);
            } else if (displayMode.equals("sadece_arapca")) {
                holder.mealView.setVisibility(View.GONE);
            } else {
                holder.mealView.setVisibility(View.VISIBLE);
                holder.arabicView.setVisibility(View.VISIBLE);
            }
            holder.mealView.setTextSize(textSize);
            // Arabic text is drawn 5 units larger, so the default size 15 gives 20 sp, the unit
            // setTextSize uses by default.
            holder.arabicView.setTextSize(textSize + 5);
            holder.surahNameView.setTypeface(latinFont);
            holder.arabicView.setTypeface(arabicFont);
            // Each result map must carry SureName, SureID, SureIndex, MealText and ArabicText; a
            // row click also reads QuranPage.
            surahName = results.get(position).get("SureName").toString()
                    + " Suresi";
            surahId = results.get(position).get("SureID").toString();
            surahIndex = results.get(position).get("SureIndex").toString();
            mealText = results.get(position).get("MealText").toString();
            arabicText = results.get(position).get("ArabicText").toString();

            holder.surahNameView.setText(surahName);
            holder.surahNoView.setText("Sure No: " + surahId + ", Ayet No: "
                    + surahIndex);
            holder.mealView.setText(mealText);
            holder.arabicView.setText(arabicText);
            holder.indexView.setText(surahIndex);

            // Highlight occurrences of the query in the meal text, ignoring case
            StringBuilder builder = new StringBuilder(holder.mealView.getText().toString());
            StringBuilder sBuilder = new StringBuilder(query);
            SpannableString str = new SpannableString(holder.mealView.getText().toString());
            // i stops at the text length minus the query length, so k, which is always i plus j,
            // never passes the last index. sayac counts matched characters, and a mismatch breaks
            // out early. For example, text "Allah ve allah" with query "allah" gets spans 0 to 5
            // and 9 to 14, because each character is compared in lower case. Overlapping hits are
            // each marked.
            for (int i = 0; i <= builder.length() - query.length(); i++) {
                if (Character.toLowerCase(builder.charAt(i)) == Character.toLowerCase(sBuilder.charAt(0))) {
                    int k = i + 1;
                    int j = 1;
                    int sayac = 1;
                    while (j < query.length()) {
                        if (Character.toLowerCase(builder.charAt(k)) == Character.toLowerCase(sBuilder.charAt(j))) {
                            k++;
                            j++;
                            sayac++;
                        } else {
                            k++;
                            j++;
                            j = j % query.length();
                            break;

                        }
                    }

                    // Only a full-length run of matches is coloured, with the span covering i up
                    // to but not including i plus the query length.
                    if (sayac == query.length()) {
                        if (nightMode == 1) {
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF9800"));
                            str.setSpan(span, i, i + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                            str.setSpan(span, i, i + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            holder.mealView.setText(str);


            // Colours are set on every bind, not only when a row is inflated, because a recycled
            // row keeps the colours it was last given.
            if (nightMode == 1) {
                holder.rowLayout.setBackgroundColor(getResources().getColor(
                        R.color.gece_modu_arka));
                holder.sideLayout.setBackgroundColor(getResources().getColor(
                        R.color.gece_modu_sol));
                holder.surahNameView.setTextColor(getResources().getColor(R.color.gece_modu_baslik));
                holder.mealView.setTextColor(getResources().getColor(
                        R.color.gece_modu_icerik));
                holder.arabicView.setTextColor(getResources().getColor(
                        R.color.gece_modu_icerik));
                holder.indexView.setTextColor(getResources().getColor(
                        R.color.gece_modu_sol_yazi));
            } else {
                holder.rowLayout.setBackgroundColor(getResources().getColor(
                        R.color.gunduz_modu_arka));
                holder.sideLayout.setBackgroundColor(getResources().getColor(
                        R.color.gunduz_modu_sol));
                holder.surahNameView.setTextColor(getResources().getColor(R.color.gunduz_modu_baslik));
                holder.mealView.setTextColor(getResources().getColor(
                        R.color.gunduz_modu_icerik));
                holder.arabicView.setTextColor(getResources().getColor(
                        R.color.gunduz_modu_icerik));
                holder.indexView.setTextColor(getResources().getColor(
                        R.color.gunduz_modu_sol_yazi));
            }

            // position is captured at bind time. A recycled row gets a new listener when it is
            // rebound, so a tap uses the position last drawn in that row.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("giden_sayfa", results.get(position)
                            .get("QuranPage"));
                    int pageNo = 0;
                    try {
                        // A non-numeric QuranPage leaves pageNo at 0, and the reading screen still
                        // opens.
                        pageNo = Integer.parseInt(results.get(position)
                                .get("QuranPage"));
                    } catch (NumberFormatException e) {

                    }
                    Intent intent = new Intent();
                    // The reading screen receives the page number under the key sayfa_gelen.
                    intent.putExtra("sayfa_gelen", pageNo);
                    intent.setClass(aramaEkrani.this, mealOku.class);
                    startActivity(intent);
                }
            });


            return row;
        }
    }


}
