package lanridor.ashayazilim.h.kuranmealyarismasi.arama;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.a.h;
import android.support.v4.a.m;
import android.support.v4.a.q;
import android.support.v4.view.ViewPager;
import android.support.v7.app.c;

import java.util.ArrayList;
import java.util.List;

import lanridor.ashayazilim.h.kuranmealyarismasi.R;
import lanridor.ashayazilim.h.kuranmealyarismasi.arama.fragments.AyetSearchFragment;
import lanridor.ashayazilim.h.kuranmealyarismasi.arama.fragments.PageSearchFragment;
import lanridor.ashayazilim.h.kuranmealyarismasi.arama.fragments.SureSearchFragment;

public class sureArama extends c
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_ayet_sayfa_bul);
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

		// The adapter is given the fragment manager from f(); tabs appear in the order the
		// fragments are added below.
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(f());
		tabPagerAdapter.addFragment(new SureSearchFragment(), "Sureye Git");
		tabPagerAdapter.addFragment(new AyetSearchFragment(), "Ayete Git");
		tabPagerAdapter.addFragment(new PageSearchFragment(), "Sayfaya/Cüze");

		// The adapter must be set before setupWithViewPager so the tab layout can read the three
		// titles from it.
		viewPager.setAdapter(tabPagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

	}

	/**
	 * Keeps fragments and titles in two parallel lists; index i of one always matches index i of
	 * the other.
	 */
	class TabPagerAdapter extends q
	{

		private final List<h> fragments = new ArrayList<h>();

		private final List<String> titles = new ArrayList<String>();

		public TabPagerAdapter(m fm)
		{

			super(fm);

		}

		@Override
		public h a(int position)
		{

			return fragments.get(position);

		}

		/**
		 * Adds to both lists together, so the count from b() and the title from c() stay in step
		 * with a().
		 */
		public void addFragment(h fm, String title)
		{

			fragments.add(fm);

			titles.add(title);

		}

		@Override
		public int b()
		{

			return fragments.size();

		}

		@Override
		public CharSequence c(int position)
		{

			return titles.get(position);

		}
	}

}
