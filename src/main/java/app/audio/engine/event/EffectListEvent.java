/*
 * Carries the full effect list after a change; EffectManager passes a fresh getEffects copy each
 * time.
 */
package app.audio.engine.event;

import com.prisario.equalizer.entity.Effect;

import java.util.List;

/** The list of effects changed (added, renamed, deleted or reordered). */
public class EffectListEvent {
    private final List<Effect> effects;

    public EffectListEvent(List<Effect> effects) {
        this.effects = effects;
    }

    public List<Effect> getEffects() {
        return effects;
    }
}
