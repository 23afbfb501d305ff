// Part of the replacement for the convenientbanner library: told the data position of a tapped page.
package convenientbanner;

public interface OnViewPagerItemClickListener {
    void onViewPageItemClick(int position);
}
