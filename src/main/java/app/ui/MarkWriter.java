package app.ui;

import java.util.Iterator;

class MarkWriter {

    static void writeEntries(AppContext context) {
        int marker = AppContext.nextFlag();
        Iterator iterator = context.categoriesOf(context.currentNode()).iterator();

        while (iterator.hasNext()) {
            writeEntry((Item3) iterator.next(), context);
            if (marker == 0) break;
        }
    }

    private static void writeEntry(Item3 category, AppContext context) {
        DocumentWriter writer = new DocumentWriter(context);
        writer.header(category.toString());
        writer.write(2.0, category.getEntry().toString());
    }

}
