/*
 * Shows the favourite verses kept in FavoritesDatabase, with their notes. loadFavorites reads the
 * entries whose note matches the trimmed search text, replaces the favorites list and sets a new
 * FavoriteAdapter and the result count. It runs at start, on every edit of the search field and
 * after a row's delete icon removes an entry. Each row binds its map's keys to its text views, and
 * a tap on the row opens mealOku at the page stored in the entry.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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

import lanridor.ashayazilim.kuranmealyarismasi.database.FavoritesDatabase;

/**
 * The favourite verses with their notes: typing searches the notes, the delete icon removes one
 * favourite and a tap opens the reader at the saved page.
 */
public class Favoriler extends AppCompatActivity {
    EditText searchInput;
    ListView favoriteList;
    LinearLayout closeLayout;
    ImageView clearButton;
    TextView resultCountView;
    /**
     * Replaced as a whole by each loadFavorites call; the adapter holds the list it was given at
     * that moment.
     */
    ArrayList<HashMap<String, String>> favorites = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arama_ekrani);

        clearButton = (ImageView) findViewById(R.id.im_sil);
        resultCountView = (TextView) findViewById(R.id.tv_sonuc_sayisi);
        searchInput = (EditText) findViewById(R.id.et_arama);
        closeLayout = (LinearLayout) findViewById(R.id.kapat);
        favoriteList = (ListView) findViewById(R.id.listviewMeal);
        searchInput.setHint("Notlarda ara");

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke reloads from the database, so the list always matches the
                // current text.
                loadFavorites();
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
                // Emptying the field fires onTextChanged, which reloads the full list, so no
                // explicit reload is needed here.
                searchInput.setText("");
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs after the views are looked up, since loadFavorites reads searchInput and writes
        // resultCountView and favoriteList.
        loadFavorites();
    }

    /**
     * The favourites whose note holds the search text: every favourite while it is empty, as each
     * favourite is saved with a note, empty or not.
     */
    void loadFavorites() {
        // Trimming makes a query of only spaces act like an empty one.
        String query = searchInput.getText().toString().trim();
        // A new database helper is opened for each load and closed right after the read.
        FavoritesDatabase favoritesDatabase = new FavoritesDatabase(getApplicationContext());
        favorites = favoritesDatabase.searchNotes(query);
        favoritesDatabase.close();
        // With two entries this reads "Bulunan Sonuç: 2".
        resultCountView.setText("Bulunan Sonuç: " + favorites.size());
        favoriteList.setAdapter(new FavoriteAdapter(getApplicationContext(), favorites));
    }

    public class FavoriteAdapter extends ArrayAdapter<HashMap<String, String>> {

        public FavoriteAdapter(Context context, ArrayList<HashMap<String, String>> favorites) {
            super(context, R.layout.favori_liste_satiri, favorites);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Recycled rows keep their views, but every text and listener is set again below, so a
            // row never shows an earlier item's data.
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.favori_liste_satiri, parent, false);
            }
            // Final so the two click listeners capture this row's entry.
            final HashMap<String, String> favorite = getItem(position);
            ((TextView) row.findViewById(R.id.tv_sure_ismi)).setText(favorite.get("SureName"));
            ((TextView) row.findViewById(R.id.tv_sure_no)).setText("Sure No: " + favorite.get("SureID") + ", Ayet No: " + favorite.get("SureIndex"));
            ((TextView) row.findViewById(R.id.tv_meal_liste_meal)).setText(favorite.get("MealText"));
            ((TextView) row.findViewById(R.id.tv_not)).setText("Not: " + favorite.get("notlarrr"));

            // Looked up through the row, not the activity, because the activity layout uses the
            // same id for the search clear icon.
            row.findViewById(R.id.im_sil).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FavoritesDatabase favoritesDatabase = new FavoritesDatabase(getApplicationContext());
                    // The entry is removed by its SureID and SureIndex pair; loadFavorites then
                    // rebuilds the list with the current query still applied.
                    favoritesDatabase.removeFavorite(favorite.get("SureID"), favorite.get("SureIndex"));
                    favoritesDatabase.close();
                    AppUtils.showBlueToast(Favoriler.this, "Favorilerden Çıkarıldı");
                    loadFavorites();
                }
            });

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The stored page must be an integer string, or parseInt throws; it reaches
                    // mealOku as the extra "sayfa_gelen".
                    intent.putExtra("sayfa_gelen", Integer.parseInt(favorite.get("sayfa_noX")));
                    intent.setClass(Favoriler.this, mealOku.class);
                    startActivity(intent);
                }
            });
            return row;
        }
    }
}
