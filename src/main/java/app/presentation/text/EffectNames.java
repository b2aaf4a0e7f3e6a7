package app.presentation.text;

public final class EffectNames {
}
