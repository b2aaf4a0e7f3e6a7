package app.present.model.anim;

public class AnimationEffectListModel {
}
