/*
 * Builds a preview window that shows one rendered chart of a result table at the current zoom,
 * lets the user switch between several chart views, and prints the image on screen. The
 * constructor assembles the frame, a toolbar of actions and a scrolling canvas, then shows the
 * frame. Each show method creates its chart from the model on first use, makes it the current
 * view, renders it at the present zoom and hands the image to setImage, which resizes and repaints
 * the canvas. Printing goes through the Printable callback, which draws that same image, merged
 * with the overlay image while the dialog is visible. The static accessors at the end give other
 * classes in the package read and write access to the private state, such as zoom, dialog, overlay
 * and current view.
 */
package app.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;

public class PrintPreview implements Printable {
   /**
    * Shared fill color, set to white at the end of the static initializer and applied to the
    * frame, canvas, scroll pane and viewport.
    */
   private static final Color background;
   private final Session host;
   private final ResultTable model;
   /**
    * Last rendered image, painted by the canvas and used for printing. It keeps its old value when
    * a render returns null, because setImage ignores null.
    */
   private BufferedImage image;
   private static final Dimension separatorSize;
   private final JTextField zoomField;
   /**
    * Scale passed to every render call. It starts at 1.0 and is changed only through access$11,
    * which does not re-render by itself.
    */
   private double zoom;
   /**
    * Chart most recently chosen by a show method. It is set before rendering, so it can name a
    * view whose render failed while image still holds the previous picture.
    */
   private ChartBase current;
   /**
    * Cached chart views, one per show method. Each is created once and reused, so the chart type
    * picked on first use stays fixed for the life of the window.
    */
   private ChartBase fitWidthView;
   private ChartBase fitHeightView;
   private ChartBase fitAreaView;
   private AxisRenderer thumbView;
   private GraphRenderer fullPageView;
   private StackedBarRenderer listView;
   private LineChart gridView;
   private BarChart zoomView;
   private AreaChart rotateView;
   private RankChart cropView;
   private final JScrollPane scrollPane;
   private final JPanel canvas;
   private JDialog dialog;
   /**
    * Picture drawn over the main image at the dialog's position when composeImage builds a
    * printable or exportable image.
    */
   private BufferedImage overlayImage;
   private final ModeControl modeControl;
   private final JFrame frame;

   /**
    * Seven-entry table filled by the static initializer. Indices 0 and 5 are layout positions for
    * the content pane, 2 and 4 are error dialog titles, 3 is a setting key, 1 is the value it is
    * compared against, and 6 is the watermark text key.
    */
   private static final String lookupStrings[];

   public PrintPreview(Session session, ResultTable previewModel, boolean allowAdmin, GraphicsConfiguration config) {
      // Zoom is set before the zoom field is built because the field's initial text is formatted
      // from it.
      zoom = 1.0;
      model = previewModel;
      host = session;
      frame = Messages.createFrame(previewModel.getTitle(), config);
      boolean ready = ChartBase.isEnabled();
      frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      frame.setBackground(background);
      String base = Messages.lookup(lookupStrings[3]);
      // the looked-up setting decides between a maximized and a scaled frame
      if (lookupStrings[1].equalsIgnoreCase(base)) {
         WindowUtil.maximize(frame);
         if (ready) {
            Messages.report(new String[3]);
            frame.setSize(WindowUtil.scaledSize(frame, 75));
         }
      } else
         frame.setSize(WindowUtil.scaledSize(frame, 75));
      // The window listener receives this preview so closing the window can act on its state. The
      // frame itself is only hidden on close, not disposed.
      frame.addWindowListener(new PanelToken(this));
      Container contentPane = frame.getContentPane();
      zoomField = new JTextField(NumberFormatting.formatPercent(zoom), 5);
      // Capping the maximum size at the preferred size keeps the toolbar layout from stretching
      // the five-column field across the free space.
      zoomField.setMaximumSize(zoomField.getPreferredSize());
      // Pressing Enter in the field fires ParseListener, which gets this preview and a null second
      // argument.
      zoomField.addActionListener(new ParseListener(this, null));
      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      // The zoom-in, zoom-out and fit buttons and their separator appear only when the edition is
      // licensed at construction time.
      if (Edition.isLicensedNow()) {
         toolBar.add(new ZoomInAction(this));
         toolBar.add(new ZoomOutAction(this));
         toolBar.add(new FitWidthAction(this));
         toolBar.add(new FitHeightAction(this));
         toolBar.add(new JToolBar.Separator(separatorSize));
      }
      toolBar.add(zoomField);
      toolBar.add(new JToolBar.Separator(separatorSize));
      toolBar.add(new PrevPageAction(this));
      toolBar.add(new NextPageAction(this));
      toolBar.add(new FirstPageAction(this));
      toolBar.add(new LastPageAction(this));
      toolBar.add(new PageNumberAction(this));
      // Print and crop are offered only when allowAdmin is true. The thumbnails button appears
      // only when the session is in double mode.
      if (allowAdmin)
         toolBar.add(new PrintAction(this));
      toolBar.add(new RotateLeftAction(this));
      toolBar.add(new RotateRightAction(this));
      if (allowAdmin)
         toolBar.add(new CropAction(this));
      if (host.isDoubleMode())
         toolBar.add(new ShowThumbnailsAction(this));
      toolBar.add(new JToolBar.Separator(separatorSize));
      // The mode control is added last to the toolbar. Every show method refreshes it and then
      // sets its mode.
      modeControl = new ModeControl(this);
      toolBar.add(modeControl);
      contentPane.add(toolBar, lookupStrings[5]);
      canvas = new RenderPanel(this);
      canvas.setBackground(background);
      scrollPane = new PreviewScrollPane(this, canvas);
      scrollPane.setBackground(background);
      scrollPane.getViewport().setBackground(background);
      // Simple scroll mode repaints the whole viewport on each scroll instead of copying pixels,
      // so overlays drawn by the canvas stay correct while scrolling.
      scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
      contentPane.add(scrollPane, lookupStrings[0]);
      // The frame is made visible only after every component is added, so it first appears with
      // its full layout.
      frame.setVisible(true);
   }

   /**
    * Draws the image with a 20-pixel top-left margin, matching the 20 pixels that setImage adds to
    * the canvas's preferred size.
    */
   private void paintImage(Graphics g) {
      if (image != null)
         g.drawImage(image, 20, 20, null);
   }

   /**
    * Draws the looked-up message centered on (xx, yy), rotated by -0.3 radians, in 100-point bold
    * blue at 40% opacity.
    */
   private void drawWatermark(Graphics g, int xx, int yy) {
      String msg = Messages.text(lookupStrings[6]);
      double angle = -0.3;
      Graphics2D g2 = (Graphics2D) g;
      Font font = g2.getFont();
      Font textFont = font.deriveFont(Font.BOLD, 100);
      g2.setFont(textFont);
      FontRenderContext frc = g2.getFontRenderContext();
      Rectangle2D r2d = textFont.getStringBounds(msg, frc);
      double rw = r2d.getWidth();
      double rh = r2d.getHeight();
      // Half the text width to the left and half its height down puts the text's center on the
      // origin. For example, bounds of 400 by 120 draw from (-200, 60).
      float xtext = (float) (-rw / 2.0);
      float ytext = (float) (rh / 2.0);
      AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
      g2.setComposite(ac);
      g2.setColor(Color.BLUE);
      g2.translate(xx, yy);
      g2.rotate(angle);
      g2.drawString(msg, xtext, ytext);
      // Rotation and translation are undone in reverse order and the font is restored, so later
      // drawing on g uses the caller's coordinates.
      g2.rotate(-angle);
      g2.translate(-xx, -yy);
      g2.setFont(font);
   }

   /**
    * A null image is ignored, which leaves the previous picture and canvas size in place.
    */
   private void setImage(BufferedImage theImage) {
      if (theImage != null) {
         image = theImage;
         // The margin from paintImage is added, so a 600 by 800 image gives a preferred size of
         // 620 by 820.
         int width = 20 + theImage.getWidth();
         int height = 20 + theImage.getHeight();
         Dimension size = new Dimension(width, height);
         canvas.setPreferredSize(size);
         canvas.repaint();
         // Revalidation makes the scroll pane recompute its scrollbars for the new preferred size.
         scrollPane.revalidate();
      }
   }

   /**
    * With fewer than three table rows, a bar chart is used unless charts are enabled, in which
    * case RadarPlot2 is used. With three or more rows, RadarPlot2 is always used.
    */
   public void showFirstView() {
      boolean ready = ChartBase.isEnabled();
      try {
         if (model == null)
            return;
         modeControl.refresh();
         modeControl.setMode(0);
         if (fitWidthView == null) {
            if (model.getTable().size() < 3) {
               fitWidthView = new BarChart(model);
               if (ready)
                  fitWidthView = new RadarPlot2(model);
            } else
               fitWidthView = new RadarPlot2(model);
         }
         current = fitWidthView;
         BufferedImage theImage = fitWidthView.render(zoom);
         setImage(theImage);
      } catch (IllegalArgumentException ex) {
         // argument errors are ignored
      } catch (Exception ex) {
         ErrorDialogs.showError(lookupStrings[2], (Throwable) ex);
      }
   }

   /**
    * This follows the same steps as showFirstView but uses RadarPlot, cached in fitHeightView.
    */
   void showSecondView() {
      boolean ready = ChartBase.isEnabled();
      try {
         if (model == null)
            return;
         modeControl.refresh();
         modeControl.setMode(0);
         if (fitHeightView == null) {
            if (model.getTable().size() < 3) {
               fitHeightView = new BarChart(model);
               if (ready)
                  fitHeightView = new RadarPlot(model);
            } else
               fitHeightView = new RadarPlot(model);
         }
         current = fitHeightView;
         BufferedImage theImage = fitHeightView.render(zoom);
         setImage(theImage);
      } catch (IllegalArgumentException ex) {
         // argument errors are ignored
      } catch (Exception ex) {
         ErrorDialogs.showError(lookupStrings[2], (Throwable) ex);
      }
   }

   /**
    * This reads isReady instead of isEnabled. With fewer than three rows it switches from the bar
    * chart to RadarWedgePlot only when that flag is false.
    */
   private void showThirdView() {
      boolean ready = ChartBase.isReady();
      try {
         if (model == null)
            return;
         modeControl.refresh();
         modeControl.setMode(0);
         if (fitAreaView == null) {
            if (model.getTable().size() < 3) {
               fitAreaView = new BarChart(model);
               if (!ready)
                  fitAreaView = new RadarWedgePlot(model);
            } else
               fitAreaView = new RadarWedgePlot(model);
         }
         current = fitAreaView;
         BufferedImage theImage = fitAreaView.render(zoom);
         setImage(theImage);
      } catch (IllegalArgumentException ex) {
         // argument errors are ignored
      } catch (Exception ex) {
         ErrorDialogs.showError(lookupStrings[2], (Throwable) ex);
      }
   }

   /**
    * The thumbnail and grid views have no row-count branch. Each always uses its single chart
    * type, cached after its first call.
    */
   public void showThumbnails() {
      try {
         if (model == null)
            return;
         modeControl.refresh();
         modeControl.setMode(0);
         if (thumbView == null)
            thumbView = new AxisRenderer(model);
         current = thumbView;
         BufferedImage theImage = thumbView.render(zoom);
         setImage(theImage);
      } catch (IllegalArgumentException ex) {
         // argument errors are ignored
      } catch (Exception ex) {
         ErrorDialogs.showError(lookupStrings[2], (Throwable) ex);
      }
   }

   private void showGridView() {
      try {
         if (model == null)
            return;
         modeControl.refresh();
         modeControl.setMode(0);
         if (gridView == null)
            gridView = new LineChart(model);
         current = gridView;
         BufferedImage theImage = gridView.render(zoom);
         setImage(theImage);
      } catch (IllegalArgumentException ex) {
         // argument errors are ignored
      } catch (Exception ex) {
         ErrorDialogs.showError(lookupStrings[2], (Throwable) ex);
      }
   }

   /**
    * This is the only show method whose error dialog uses title entry 4 instead of 2.
    */
   public void showFullPageView() {
      try {
         if (model == null)
            return;
         modeControl.refresh();
         modeControl.setMode(0);
         if (fullPageView == null)
            fullPageView = new GraphRenderer(model);
         current = fullPageView;
         BufferedImage theImage = fullPageView.render(zoom);
         setImage(theImage);
      } catch (IllegalArgumentException ex) {
         // argument errors are ignored
      } catch (Exception ex) {
         ErrorDialogs.showError(lookupStrings[4], (Throwable) ex);
      }
   }

   public void showZoomView() {
      try {
         if (model == null)
            return;
         modeControl.refresh();
         modeControl.setMode(0);
         if (zoomView == null)
            zoomView = new BarChart(model);
         current = zoomView;
         BufferedImage theImage = zoomView.render(zoom);
         setImage(theImage);
      } catch (IllegalArgumentException ex) {
         // argument errors are ignored
      } catch (Exception ex) {
         ErrorDialogs.showError(lookupStrings[2], (Throwable) ex);
      }
   }

   /**
    * The list view and the rotate view set the mode control to 1. All other views set it to 0.
    */
   private void showListView() {
      try {
         if (model == null)
            return;
         modeControl.refresh();
         modeControl.setMode(1);
         if (listView == null)
            listView = new StackedBarRenderer(model);
         current = listView;
         BufferedImage theImage = listView.render(zoom);
         setImage(theImage);
      } catch (IllegalArgumentException ex) {
         // argument errors are ignored
      } catch (Exception ex) {
         ErrorDialogs.showError(lookupStrings[2], (Throwable) ex);
      }
   }

   public void showRotateView() {
      try {
         if (model == null)
            return;
         modeControl.refresh();
         modeControl.setMode(1);
         if (rotateView == null)
            rotateView = new AreaChart(model);
         current = rotateView;
         BufferedImage theImage = rotateView.render(zoom);
         setImage(theImage);
      } catch (IllegalArgumentException ex) {
         // argument errors are ignored
      } catch (Exception ex) {
         ErrorDialogs.showError(lookupStrings[2], (Throwable) ex);
      }
   }

   private void showCropView() {
      try {
         if (model == null)
            return;
         modeControl.refresh();
         modeControl.setMode(0);
         if (cropView == null)
            cropView = new RankChart(model);
         current = cropView;
         BufferedImage theImage = cropView.render(zoom);
         setImage(theImage);
      } catch (IllegalArgumentException ex) {
         // argument errors are ignored
      } catch (Exception ex) {
         ErrorDialogs.showError(lookupStrings[2], (Throwable) ex);
      }
   }

   /**
    * Returns null when nothing has been rendered, and returns the image itself when no dialog is
    * visible.
    */
   private BufferedImage composeImage() {
      if (image == null)
         return null;
      if (dialog != null && dialog.isVisible()) {
         // The image is grown to cover the dialog's bounds plus one pixel on each side. For
         // example, a 500 by 400 image with dialog bounds x 450 to 550 and y 100 to 200 gives 551
         // by 400, with the overlay drawn at (449, 99).
         int h = image.getHeight();
         int w = image.getWidth();
         Rectangle bounds = dialog.getBounds();
         int x1 = (int) (bounds.getMinX() - 1.0);
         int y1 = (int) (bounds.getMinY() - 1.0);
         int y2 = (int) (bounds.getMaxY() + 1.0);
         int x2 = (int) (bounds.getMaxX() + 1.0);
         w = Math.max(w, x2);
         h = Math.max(h, y2);
         // Type 2 is TYPE_INT_ARGB, so areas outside the original image stay transparent.
         BufferedImage bi = new BufferedImage(w, h, 2);
         Graphics2D g = bi.createGraphics();
         g.drawImage(image, 0, 0, null);
         g.drawImage(overlayImage, x1, y1, null);
         return bi;
      } else
         return image;
   }

   /**
    * The page dialog runs first; if it is cancelled, the default page is used. Printing starts
    * only if the print dialog returns true.
    */
   public void printDocument() throws PrinterException {
      PrinterJob pj = PrinterJob.getPrinterJob();
      PageFormat pf = pj.pageDialog(pj.defaultPage());
      pj.setPrintable(this, pf);
      if (pj.printDialog())
         pj.print();
   }

   @Override
   public int print(Graphics g, PageFormat pp, int page) {
      // Only page 0 is reported as existing, so the job prints a single page. A negative index
      // also draws.
      if (image != null && page <= 0) {
         int pix = (int) Math.round(pp.getImageableX());
         int piy = (int) Math.round(pp.getImageableY());
         // Translating to the imageable origin keeps the 20-pixel margin inside the printable area
         // of the paper.
         g.translate(pix, piy);
         BufferedImage pageImage = composeImage();
         g.drawImage(pageImage, 20, 20, null);
         return PAGE_EXISTS;
      } else
         return NO_SUCH_PAGE;
   }

   static JDialog access$0(PrintPreview ob) {
      return ob.dialog;
   }

   static void access$2(PrintPreview ob, Graphics g) {
      ob.paintImage(g);
   }

   static void access$3(PrintPreview ob, Graphics g, int xx, int yy) {
      ob.drawWatermark(g, xx, yy);
   }

   static BufferedImage access$4(PrintPreview ob) {
      return ob.image;
   }

   static BufferedImage access$5(PrintPreview ob) {
      return ob.composeImage();
   }

   static Session access$6(PrintPreview ob) {
      return ob.host;
   }

   static JFrame access$7(PrintPreview ob) {
      return ob.frame;
   }

   static ResultTable access$8(PrintPreview ob) {
      return ob.model;
   }

   /**
    * Setters like this one return the value they store, so callers can use the assignment as an
    * expression.
    */
   static JDialog access$9(PrintPreview ob, JDialog val) {
      ob.dialog = val;
      return val;
   }

   static BufferedImage access$10(PrintPreview ob, BufferedImage val) {
      ob.overlayImage = val;
      return val;
   }

   /**
    * This changes zoom only. The picture updates only when a show method or a render through
    * access$19 runs afterward.
    */
   static double access$11(PrintPreview ob, double val) {
      ob.zoom = val;
      return val;
   }

   static double access$12(PrintPreview ob) {
      return ob.zoom;
   }

   static BufferedImage access$13(PrintPreview ob) {
      return ob.overlayImage;
   }

   static void access$14(PrintPreview ob) {
      ob.showThirdView();
   }

   static void access$15(PrintPreview ob) {
      ob.showGridView();
   }

   static void access$16(PrintPreview ob) {
      ob.showListView();
   }

   static void access$17(PrintPreview ob) {
      ob.showCropView();
   }

   static JTextField access$18(PrintPreview ob) {
      return ob.zoomField;
   }

   static ChartBase access$19(PrintPreview ob) {
      return ob.current;
   }

   /**
    * This goes through setImage, so a null image is ignored here as well.
    */
   static void access$20(PrintPreview ob, BufferedImage val) {
      ob.setImage(val);
   }


   static {
      // Every slot is pre-filled, so any entry the decoding loop does not write reads as a
      // non-null string.
      String[] result = new String[7];
      java.util.Arrays.fill(result, "");
      int j = 0;
      String input = "";
      int length = input.length();
      char terminator = 6;
      int start = -1;
      // The loop runs only while input is non-empty. Each segment's length comes from the
      // character just before it, and the first length is 6.
      outer:
      while (length > 0) {
         int key = 119;
         start++;
         String tmp = input.substring(start, start + terminator);
         int state = -1;
         while (true) {
            char[] array = tmp.toCharArray();
            int n = array.length;
            int index = 0;
            // each character is masked with the segment key and a seven-step table
            do {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 125;
                     break;
                  case 1:
                     mask = 88;
                     break;
                  case 2:
                     mask = 101;
                     break;
                  case 3:
                     mask = 24;
                     break;
                  case 4:
                     mask = 115;
                     break;
                  case 5:
                     mask = 91;
                     break;
                  default:
                     mask = 36;
                     break;
               }
               // Each character is XORed with the current key combined with the mask for its
               // position.
               array[index] = (char) (array[index] ^ (key ^ mask));
               index++;
            } while (index < n);
            String res = new String(array).intern();
            switch (state) {
               case 0:
                  result[j++] = res;
                  if ((start += terminator) < length) {
                     terminator = input.charAt(start);
                     break;
                  }
                  break outer;
               default:
                  result[j++] = res;
                  // When the first input runs out, input is replaced and the inner loop keeps
                  // going with key 10 and a starting length of 5. In that second pass, state 0
                  // leaves the outer loop once the input is used up.
                  if ((start += terminator) < length) {
                     terminator = input.charAt(start);
                     continue outer;
                  }
                  input = "";
                  length = input.length();
                  terminator = 5;
                  start = -1;
                  break;
            }
            key = 10;
            start++;
            tmp = input.substring(start, start + terminator);
            state = 0;
         }
      }
      // The remaining static fields are assigned after the table because the decoding loop does
      // not depend on them.
      lookupStrings = result;
      background = Color.WHITE;
      // Gap of 15 by 5 used by every toolbar separator between button groups.
      separatorSize = new Dimension(15, 5);
   }
}
