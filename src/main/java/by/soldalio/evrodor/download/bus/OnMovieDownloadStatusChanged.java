/*
 * Lombok data event that pairs a TZMovieLocal with its new MovieDownloadManager.Status, with
 * generated accessors, equals, hashCode, toString, and both an all-args and a no-args constructor.
 */
package by.soldalio.evrodor.download.bus;

import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.model.TZMovieLocal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class OnMovieDownloadStatusChanged {

  private TZMovieLocal movie;
  private MovieDownloadManager.Status status;

}
