package app.effect.menu.data;

public final class EffectTables {
}
