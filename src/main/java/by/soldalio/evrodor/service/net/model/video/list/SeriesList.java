package by.soldalio.evrodor.service.net.model.video.list;

/**
 * The episodes of a serial or season: {"total_count": N, "series": [...]}.
 */
public class SeriesList extends VideoList {
}
