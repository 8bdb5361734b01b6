/*
 * Carries one public clip identifier, which keeps -1 unless the int constructor supplies a value.
 */
package by.soldalio.evrodor.eventbus.common;

public class OnUserStateChanged {
    
    /**
     * Идентификатор клипа, -1 если не задан
     */
    public int clipId = -1;

    public OnUserStateChanged() {
    }
    
    public OnUserStateChanged(int clipId) {
        this.clipId = clipId;
    }
}
