/*
 * Feeds a view pager from a static list of fragments, one page per sort order. Titles come from
 * string resources by position: 0 is download, 1 recent and 2 rate, and any other position gets an
 * empty title.
 */
package sina.apps.wallpaperhaa;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class SortPagerAdapter extends FragmentStatePagerAdapter {
	
   /**
    * Because the list is static, every adapter instance shares it, and getCount follows its size.
    */
   static ArrayList <Fragment> fragments = new ArrayList<Fragment>();

   public SortPagerAdapter(FragmentManager fm) {
      super(fm);
      }

   @Override
   public Fragment getItem(int i) {
      return fragments.get(i);
      }

   @Override
   public int getCount() {
      return fragments.size();
      }
  
   @Override
   public CharSequence getPageTitle(int pos) {
	      String title = "";

	      switch (pos) {
	      case 0:
	         title =  WallpaperHaaApplication.getInstance().getString(R.string.sort_download);
	         break;
	      case 1:
	    	  title = WallpaperHaaApplication.getInstance().getString(R.string.sort_recent);
	          break;
	      case 2:
	    	  title = WallpaperHaaApplication.getInstance().getString(R.string.sort_rate);
	          break;
	     }

	      return title;
	   }
   
   @Override
   public int getItemPosition(Object object) { 
	   // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so changes to
	   // the list show up.
	   return POSITION_NONE; 
	   }
	}
