/*
 * Hosts the three search tabs (sure, ayet, and page or juz) in a ViewPager, and a TabLayout linked
 * to it shows their titles as tabs.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.arama;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import lanridor.ashayazilim.h.kuranmealyarismasi.R;
import lanridor.ashayazilim.h.kuranmealyarismasi.arama.fragments.AyetSearchFragment;
import lanridor.ashayazilim.h.kuranmealyarismasi.arama.fragments.PageSearchFragment;
import lanridor.ashayazilim.h.kuranmealyarismasi.arama.fragments.SureSearchFragment;

public class sureArama extends AppCompatActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_ayet_sayfa_bul);
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

		// The adapter is given the fragment manager from getSupportFragmentManager(); tabs appear in the order the
		// fragments are added below.
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		tabPagerAdapter.addFragment(new SureSearchFragment(), "Sureye Git");
		tabPagerAdapter.addFragment(new AyetSearchFragment(), "Ayete Git");
		tabPagerAdapter.addFragment(new PageSearchFragment(), "Sayfaya/Cüze");

		viewPager.setAdapter(tabPagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

	}

	/**
	 * Serves fragments created up front from two parallel lists rather than building them inside
	 * getItem.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter
	{

		/**
		 * Indexed by tab position, in step with titles.
		 */
		private final List<Fragment> fragments = new ArrayList<Fragment>();

		private final List<String> titles = new ArrayList<String>();

		public TabPagerAdapter(FragmentManager fm)
		{

			super(fm);

		}

		@Override
		public Fragment getItem(int position)
		{

			// Returns the instance added at that position, so the pager gets the same fragment
			// object each time it asks.
			return fragments.get(position);

		}

		/**
		 * Adds to both lists together, so the count from getCount() and the title from getPageTitle() stay in step
		 * with getItem().
		 */
		public void addFragment(Fragment fragment, String title)
		{

			fragments.add(fragment);

			titles.add(title);

		}

		@Override
		public int getCount()
		{

			return fragments.size();

		}

		@Override
		public CharSequence getPageTitle(int position)
		{

			// These titles become the tab labels through setupWithViewPager.
			return titles.get(position);

		}
	}

}
