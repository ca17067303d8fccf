package com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs;

/** A title that reports its content measures, relative to itself, for the indicator. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
