/* Stand-in for MagicIndicator's IPagerTitleView: a title that shows whether its page is selected. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void setSelected(boolean selected);
}
