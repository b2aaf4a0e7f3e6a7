package app.show.select;

public final class EffectRegistry {
}
