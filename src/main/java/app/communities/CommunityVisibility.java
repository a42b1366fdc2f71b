/*
 * Two community tabs, each pairing a title string resource with the layout resource of its page;
 * getTitleRes and getLayoutRes hand these ids back unchanged.
 */
package app.communities;

import es.melnevio.dornetra.R;

public enum CommunityVisibility {
    PUBLIC(R.string.all_communities_public, R.layout.viewpager_communities_public),
    PRIVATE(R.string.all_communities_private, R.layout.viewpager_communities_private);
    
    private int titleRes;
    private int layoutRes;

    private CommunityVisibility(int titleRes, int layoutRes) {
        this.titleRes = titleRes;
        this.layoutRes = layoutRes;
    }

    public final int getLayoutRes() {
        return this.layoutRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
