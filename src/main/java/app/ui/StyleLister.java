package app.ui;

import java.util.List;

/** Loop tag over the ChartStyle values a template element names (all of them when it names none). */
class StyleLister extends TagLister<ChartStyle> {

    StyleLister(AppContext context) {
        super(context);
    }

    @Override
    List<ChartStyle> select() {
        return Lists.readGroupList(context, config);
    }

    @Override
    List<ChartStyle> all() {
        return context.allChartStyles();
    }
}
