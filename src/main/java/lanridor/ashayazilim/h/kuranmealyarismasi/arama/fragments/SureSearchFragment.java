/*
 * Lists sures from the meal database with a prefix filter, and a tap on a sure opens the reading
 * activity at that sure's first page. loadSures fills sureItems with the full list when the view
 * is created. The text watcher set up in onCreateView clears and refills the same list on each
 * keystroke, using a database handle it keeps. SureListAdapter reads sureItems by position to
 * label rows and to find the tapped sure, so listView has to be assigned before any of this runs.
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

public class SureSearchFragment extends Fragment
{

	/**
	 * One map per query row keyed SureName, SearchString, SureQuranPage and SureID; cleared before
	 * each reload.
	 */
	ArrayList<HashMap<String, String>> sureItems = new ArrayList<HashMap<String, String>>();
	ListView listView;

	Cursor cursor;
	EditText searchEdit;
	/**
	 * Start page of the last tapped sure, which is the value sent to the reading activity.
	 */
	int startPage = 0;
	String searchText = "";
	/**
	 * Fills sureItems with every LangID 1 sure joined to its start page, one row per distinct
	 * SearchString, and binds it to listView.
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
			// A failed prepareDatabase becomes an Error, which catch (Exception) blocks will not
			// stop.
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

		// On an empty result isAfterLast is already true, so no rows are added.
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{

			HashMap<String, String> map = new HashMap<>();
			map.put("SureName", cursor.getString(0));
			map.put("SearchString", cursor.getString(1));
			map.put("SureQuranPage", cursor.getString(2));
			map.put("SureID", cursor.getString(3));
			sureItems.add(map);

			// Each row sets a fresh adapter over the same sureItems, so when the loop ends the
			// list shows every row; the getString indexes follow the select list order.
			SureListAdapter adapter = new SureListAdapter(getActivity(),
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
		View root = inflater.inflate(R.layout.fragment_sureye_git, container, false);
		searchEdit = (EditText) root.findViewById(R.id.surearama);
		listView = (ListView) root.findViewById(R.id.listviewSure);
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// Runs after listView is found, because loadSures sets its adapter directly.
		loadSures();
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
		// This db is captured by the watcher below and reused on every keystroke.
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

				// The field text plus % gives a prefix match on SearchString: Ya binds Ya%, and an
				// empty field binds %, which lists every sure again.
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

						SureListAdapter adapter = new SureListAdapter(getActivity(),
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

					// With no match sureItems is already empty, so this adapter clears the visible
					// list.
					SureListAdapter adapter = new SureListAdapter(getActivity(),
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
				// Only the cursor is closed; db stays open for later keystrokes.
				cursor.close();
			}
		});

		// Return the View
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	/**
	 * Labels each row with its sure name and opens the reading activity at that sure's start page
	 * on tap.
	 */
	public class SureListAdapter extends ArrayAdapter<HashMap<String, String>>
	{

		public SureListAdapter(Context context, int textViewResourceId,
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

			// The listener is set again on each bind so that a recycled row acts on its current
			// position.
			v.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					int sure = 0;

					try
					{
						// A non-numeric SureID leaves sure at 0, which is still looked up.
						sure = Integer.parseInt(sureItems.get(position)
								.get("SureID").toString());
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}

					MealDatabase mealDatabase = new MealDatabase(getActivity());
					// The start page comes from the lookup by id in MealDatabase, not from the
					// SureQuranPage value already held in the row.
					startPage = Integer.parseInt(mealDatabase
							.getSureQuranPage(sure));
					mealDatabase.close();

					Intent i = new Intent();
					i.putExtra("sayfa_gelen", startPage);
					i.setClass(getActivity(), mealOku.class);
					startActivity(i);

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
