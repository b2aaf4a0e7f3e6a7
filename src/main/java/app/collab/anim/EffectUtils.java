package app.collab.anim;

public final class EffectUtils {
}
