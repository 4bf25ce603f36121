/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which is not served. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title of the navigator; percent runs from 0 (at rest) to 1 (the swipe to the next page done). */
public interface IPagerTitleView {

    void onSelected();

    void onDeselected();

    /** This title's page is being swiped away from. */
    void onLeave(float percent);

    /** This title's page is being swiped to. */
    void onEnter(float percent);
}
