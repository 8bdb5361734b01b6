/*
 * Lombok data event that pairs a TZMovieLocal with a float download progress, with generated
 * accessors, equals, hashCode and toString.
 */
package by.soldalio.evrodor.download.bus;

import by.soldalio.evrodor.download.model.TZMovieLocal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class OnMovieDownloadProgressChanged {

  private TZMovieLocal movie;
  private float progress;

}
