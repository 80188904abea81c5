/*
 * Lists sures from the meal database and, once one is tapped, turns the same ListView into a list
 * of that sure's ayets, where each ayet opens the reading activity at its page. loadSures fills
 * sureItems with every LangID 1 sure. onCreateView adds a text watcher that queries again by
 * prefix on each keystroke. A tap in SureSearchListAdapter calls loadAyets, which fills ayetItems
 * for AyetListAdapter. Both adapters read the fragment's own lists by position, so the list given
 * to an adapter and the field it reads must stay the same object.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.arama.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import lanridor.ashayazilim.h.kuranmealyarismasi.R;
import lanridor.ashayazilim.kuranmealyarismasi.database.MealDatabase;
import lanridor.ashayazilim.h.kuranmealyarismasi.mealOku;

public class AyetSearchFragment extends Fragment
{

	/**
	 * Rows for the sure list, one map per query row keyed SureName, SearchString, SureQuranPage
	 * and SureID; cleared before each reload so rows from an earlier query never mix in.
	 */
	ArrayList<HashMap<String, String>> sureItems = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows for the ayet list keyed SureIndex and SureQuranPage; loadAyets only appends to it, so
	 * the sure tap clears it first.
	 */
	ArrayList<HashMap<String, String>> ayetItems = new ArrayList<HashMap<String, String>>();
	ListView listView;

	Cursor cursor, ayetCursor;
	EditText searchEdit;
	int sureStartPage = 0;
	String searchText = "";
	/**
	 * Runs the unfiltered sure query, joining translations to their start pages and keeping one
	 * row per distinct SearchString, then binds the result to listView.
	 */
	public void loadSures()
	{
		sureItems.clear();
		MealDatabase dbHelper = new MealDatabase(getActivity());
		try
		{
			dbHelper.prepareDatabase();
		}
		catch (IOException e)
		{
			// A failed prepareDatabase surfaces as an Error rather than an Exception, so catch
			// (Exception) blocks further up will not stop it.
			throw new Error("Unable to create database");
		}
		try
		{
			dbHelper.openDatabase();
		}
		catch (SQLException sqle)
		{
			throw sqle;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		cursor = db
				.rawQuery(
						"select trans.SureName, trans.SearchString, page.QuranPage ,trans.SureID from SureTranslation trans, SureQuranPage page where trans.SureID = page.SureID and trans.LangID = 1 group by trans.[SearchString]",
						null);

		// On an empty result isAfterLast is already true, so the loop body never runs and the list
		// is left with no adapter change.
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("SureName", cursor.getString(0));
			map.put("SearchString", cursor.getString(1));
			map.put("SureQuranPage", cursor.getString(2));
			map.put("SureID", cursor.getString(3));
			sureItems.add(map);

			// A new adapter over the same sureItems is set on every row, so once the loop ends the
			// list shows all rows; the getString indexes 0 to 3 follow the select list order.
			SureSearchListAdapter adapter = new SureSearchListAdapter(getActivity(),
					R.layout.sure_liste_satiri, sureItems);
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			// Refresh the display
			listView.invalidateViews();
			listView.refreshDrawableState();
			// Set the adapter
			listView.setAdapter(adapter);

			cursor.moveToNext();

		}
		cursor.close();
		dbHelper.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						   Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		@SuppressLint("InflateParams")
		View root = inflater.inflate(R.layout.fragment_ayete_git, container, false);
		// listView must be assigned before loadSures runs, because loadSures sets its adapter
		// directly.
		searchEdit = (EditText) root.findViewById(R.id.surearama);
		listView = (ListView) root.findViewById(R.id.listviewSure);
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		loadSures();
		// The db from this helper is captured by the watcher below and reused for every keystroke.
		MealDatabase dbHelper = new MealDatabase(getActivity());
		try
		{
			dbHelper.prepareDatabase();
		}
		catch (IOException e)
		{
			throw new Error("Unable to create database");
		}
		try
		{
			dbHelper.openDatabase();
		}
		catch (SQLException sqle)
		{
			throw sqle;
		}
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		searchEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count)
			{

				// The whole field is read and % is appended, so SearchString is matched by prefix:
				// typing Ba binds Ba%, and an empty field binds %, which lists every sure just as
				// loadSures does. SQLite LIKE ignores case for ASCII letters.
				searchText = searchEdit.getText().toString();
				sureItems.clear();

				String sql = "select trans.SureName, trans.SearchString, page.QuranPage ,trans.SureID from SureTranslation trans, SureQuranPage page where trans.SureID = page.SureID and trans.LangID = 1 "
						+ " and trans.SearchString like ? group by trans.[SearchString]";

				cursor = db.rawQuery(sql, new String[]{searchText + "%"});
				cursor.moveToFirst();
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("SureName", cursor.getString(0));
						map.put("SearchString", cursor.getString(1));
						map.put("SureQuranPage", cursor.getString(2));
						map.put("SureID", cursor.getString(3));
						sureItems.add(map);

						SureSearchListAdapter adapter = new SureSearchListAdapter(getActivity(),
								R.layout.sure_liste_satiri, sureItems);
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
						// Refresh the display
						listView.invalidateViews();
						listView.refreshDrawableState();
						// Set the adapter
						listView.setAdapter(adapter);

						cursor.moveToNext();
					}
				}
				else
				{

					if (sureItems.size() > 0)
					{
						HashMap<String, String> map = new HashMap<>();
						map.put("SureName", cursor.getString(0));
						map.put("SearchString", cursor.getString(1));
						map.put("SureQuranPage", cursor.getString(2));
						map.put("SureID", cursor.getString(3));
						sureItems.add(map);
					}

					// With no match sureItems is already cleared, so the fresh adapter shows an
					// empty list.
					SureSearchListAdapter adapter = new SureSearchListAdapter(getActivity(),
							R.layout.sure_liste_satiri, sureItems);
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
					// Refresh the display
					listView.invalidateViews();
					listView.refreshDrawableState();
					// Set the adapter
					listView.setAdapter(adapter);

				}
				// Only the cursor is closed here; db stays open for the next keystroke.
				cursor.close();
			}
		});

		// Return the View
		return root;
	}

	/**
	 * Appends every Ayet row whose sureID equals sure to ayetItems and points listView at an
	 * AyetListAdapter, replacing the sure list. Typing in the search field afterwards puts a sure
	 * list back.
	 */
	public void loadAyets(int sure)
	{
		MealDatabase dbHelper = new MealDatabase(getActivity());
		try
		{
			dbHelper.prepareDatabase();
		}
		catch (IOException e)
		{
			throw new Error("Unable to create database");
		}
		try
		{
			dbHelper.openDatabase();
		}
		catch (SQLException sqle)
		{
			throw sqle;
		}
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		String sql = "Select  * from Ayet where sureID = " + sure;
		Log.d("selectt", sql);

		ayetCursor = db.rawQuery(sql, null);

		ayetCursor.moveToFirst();
		while (!ayetCursor.isAfterLast())
		{
			HashMap<String, String> map = new HashMap<>();
			// Columns 2 and 3 are read by position from select *, so they depend on the column
			// order of the Ayet table.
			map.put("SureIndex", ayetCursor.getString(2));
			map.put("SureQuranPage", ayetCursor.getString(3));
			ayetItems.add(map);

			AyetListAdapter adapter = new AyetListAdapter(
					getActivity(), R.layout.sure_liste_satiri, ayetItems);

			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			// Refresh the display
			listView.invalidateViews();
			listView.refreshDrawableState();
			// Set the adapter
			listView.setAdapter(adapter);

			ayetCursor.moveToNext();

		}
		ayetCursor.close();
		dbHelper.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	/**
	 * Shows one line per ayet with its number and page, and opens the reading activity at that
	 * page on tap.
	 */
	public class AyetListAdapter extends ArrayAdapter<HashMap<String, String>>
	{

		public AyetListAdapter(Context context, int textViewResourceId,
							   ArrayList<HashMap<String, String>> items)
		{
			super(context, textViewResourceId, items);

		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent)
		{

			View v = convertView;

			AyetViewHolder holder;
			if (v == null)
			{

				// A recycled row keeps its holder in the tag, so findViewById runs once per
				// inflated view.
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.sure_liste_satiri, parent, false);
				holder = new AyetViewHolder();

				holder.textView = (TextView) v.findViewById(R.id.tv_suresismi);

				v.setTag(holder);
			}
			else
			{
				holder = (AyetViewHolder) v.getTag();
			}

			holder.textView.setText("Ayet: " + ayetItems.get(position).get("SureIndex").toString() + "  Sayfa: " + ayetItems.get(position).get("SureQuranPage").toString());


			// A new listener is set on each bind because a recycled row must open the page for its
			// current position, not the one it first showed.
			v.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// If the stored page is not a number, page stays 0 and the activity is still
					// started with 0.
					int page = 0;

					try
					{
						page = Integer.parseInt(ayetItems.get(position).get("SureQuranPage").toString());
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}

					Log.d("gidecegi_sayfa", ayetItems.get(position).get("SureQuranPage").toString());
					Intent i = new Intent();
					// The page is sent under the sayfa_gelen key, the same key the other search
					// tabs use.
					i.putExtra("sayfa_gelen", page);

					i.setClass(getActivity(), mealOku.class);
					startActivity(i);
				}
			});

			return v;

		}

		private class AyetViewHolder
		{

			TextView textView;
		}

	}

	/**
	 * Sure rows for this tab; unlike the sure tab, a tap loads that sure's ayets in place instead
	 * of leaving the fragment.
	 */
	public class SureSearchListAdapter extends ArrayAdapter<HashMap<String, String>>
	{

		public SureSearchListAdapter(Context context, int textViewResourceId,
						   ArrayList<HashMap<String, String>> items)
		{
			super(context, textViewResourceId, items);

		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent)
		{

			View v = convertView;

			SureViewHolder holder;
			if (v == null)
			{

				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.sure_liste_satiri, parent, false);
				holder = new SureViewHolder();

				holder.nameView = (TextView) v.findViewById(R.id.tv_suresismi);

				v.setTag(holder);
			}
			else
			{
				holder = (SureViewHolder) v.getTag();
			}

			holder.nameView.setText(sureItems.get(position).get("SureName")
					.toString());

			v.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					int sure = 0;

					try
					{
						// A non-numeric SureID leaves sure at 0, which is still passed on to the
						// lookup and to loadAyets.
						sure = Integer.parseInt(sureItems.get(position)
								.get("SureID").toString());
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}

					MealDatabase mealDatabase = new MealDatabase(getActivity());
					sureStartPage = Integer.parseInt(mealDatabase
							.getSureQuranPage(sure));
					mealDatabase.close();

					// Cleared first because loadAyets only appends; without this, a second tap
					// would add rows after the previous sure's ayets.
					ayetItems.clear();
					loadAyets(sure);



				}
			});

			return v;

		}

		private class SureViewHolder
		{

			TextView nameView;
		}

	}

}
