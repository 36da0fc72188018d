/*
 * Placeholder scale that shows a single space, reports value and index 0, and writes an empty CSV
 * cell.
 */
package app.ui;

class BlankScale extends Scale2 {
		@Override
		public String toString() {
			return " ";
		}

		@Override
		public double getValue() {
			return 0.0;
		}

		@Override
		public String getText() {
			return " ";
		}

		@Override
		public void render(CsvSink sink, int decimalPlaces) {
			sink.writeEmpty();
		}

		@Override
		public int getIndex() {
			return 0;
		}
	}
