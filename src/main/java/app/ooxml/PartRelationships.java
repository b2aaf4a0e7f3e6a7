package app.ooxml;

import java.util.ArrayList;
import java.util.List;

/**
 * The relationships of one part of an Office Open XML package (the part's .rels): each has an id
 * ("rId1", "rId2"...), a type (URI), a target and a target mode (null or "External").
 */
public class PartRelationships {

	/** One relationship of the part. */
	public static class Relationship extends app.keymap.ImagePart {
		private final String id;
		private final String type;
		private final String mode;

		public Relationship(String id, String type, String target, String mode) {
			super(target);
			this.id = id;
			this.type = type;
			this.mode = mode;
		}

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getTargetMode() {
			return mode;
		}
	}

	private final List<Relationship> relationships = new ArrayList<Relationship>();

	/** Adds a relationship; its new id. A relationship of the same type and target keeps its id. */
	public String addRelationship(String type, String target, String mode) {
		for (Relationship r : relationships) {
			if (r.getType().equals(type) && String.valueOf(r.getTarget()).equals(String.valueOf(target))) {
				return r.getId();
			}
		}
		String id = "rId" + (relationships.size() + 1);
		relationships.add(new Relationship(id, type, target, mode));
		return id;
	}

	/** The relationship of the id (its target is the image's path relative to the part), or null. */
	public app.keymap.ImagePart getImagePart(String id) {
		for (Relationship r : relationships) {
			if (r.getId().equals(id)) {
				return r;
			}
		}
		return null;
	}

	public List<Relationship> getRelationships() {
		return relationships;
	}
}
