package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

/// Base class for exporting a rendering to an image file.
public abstract class ImageExporter2 {

  /// @return the primary element group
  public abstract NodeGraph getPrimary();

  /// @return the secondary element group
  public abstract NodeGraph getSecondary();

  /// @return the header group
  public abstract Header getHeader();

  /// @return the footer group
  public abstract Header getFooter();

  /// @return the body group
  public abstract Header getBody();

  /// @return the image style descriptor
  public abstract Policy getStyle();

  /// Writes the image without declaring checked exceptions.
  ///
  /// @param location output path for the generated image
  /// @param config the graphics device configuration
  public abstract void exportFallback(File location, GraphicsConfiguration config);

  /// Writes the image.
  ///
  /// @param location output path for the generated image
  /// @param context the graphics device configuration for rendering
  /// @throws IOException if the file cannot be written
  /// @throws AppException if image generation fails
  public abstract void export(File location, GraphicsConfiguration context)
      throws IOException, AppException;
}
