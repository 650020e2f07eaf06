/*
 * Immutable message that EffectManager posts when the current effect or its gains change.
 * Instances are built only through of, and carry the effect, the two flags and its list index.
 */
package app.audio.engine.event;

import com.prisario.equalizer.entity.Effect;

/**
 * The current effect or its band levels changed. effectChanged: another effect became current;
 * refreshRequired: the sliders must be re-read; position: index of the effect in the list.
 */
public class EffectChangedEvent {
    private final Effect effect;
    private final boolean effectChanged;
    private final boolean refreshRequired;
    /**
     * This is the index in EffectManager's internal list; setBandLevel and deleteEffect pass 0,
     * the entry setBandLevel treats as Custom.
     */
    private final int position;

    private EffectChangedEvent(Effect effect, boolean effectChanged, boolean refreshRequired, int position) {
        this.effect = effect;
        this.effectChanged = effectChanged;
        this.refreshRequired = refreshRequired;
        this.position = position;
    }

    public static EffectChangedEvent of(Effect effect, boolean effectChanged, boolean refreshRequired, int position) {
        return new EffectChangedEvent(effect, effectChanged, refreshRequired, position);
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isEffectChanged() {
        return effectChanged;
    }

    /**
     * setBandLevel and updateEffect post false here, while applyEffect, addEffect and deleteEffect
     * post true.
     */
    public boolean isRefreshRequired() {
        return refreshRequired;
    }

    public int getPosition() {
        return position;
    }
}
