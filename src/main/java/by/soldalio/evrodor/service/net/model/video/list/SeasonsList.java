package by.soldalio.evrodor.service.net.model.video.list;

/**
 * The seasons of a serial: {"total_count": N, "seasons": [...]}.
 */
public class SeasonsList extends VideoList {
}
