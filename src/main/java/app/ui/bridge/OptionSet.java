/*
 * Holds eleven independent settings, two strings and nine booleans, each stored and returned
 * unchanged by its own setter and getter pair. There is no validation, no rule linking fields and
 * no change notification, so callers may set them in any order.
 */
package app.ui.bridge;

import app.ui.ButtonAction;

public class OptionSet implements ButtonAction {
   /**
    * With no initializers, every boolean starts false and both strings start null until they are
    * set.
    */
   private boolean flagA;
   /**
    * Strings are kept as the reference passed in; null and empty values are accepted as they are.
    */
   private String textB;
   private String textC;
   private boolean flagD;
   private boolean flagE;
   private boolean flagF;
   private boolean flagG;
   private boolean flagH;
   private boolean flagI;
   private boolean flagJ;
   private boolean flagK;

   /**
    * Setters overwrite without comparing against the old value, so repeating the same call changes
    * nothing further.
    */
   public void setFlagA(boolean flagA) {
      this.flagA = flagA;
   }

   public boolean isFlagA() {
      boolean value = this.flagA;
      return value;
   }

   public void setTextB(String textB) {
      this.textB = textB;
   }

   public String getTextB() {
      return this.textB;
   }

   public void setTextC(String textC) {
      this.textC = textC;
   }

   public String getTextC() {
      return this.textC;
   }

   public void setFlagD(boolean flagD) {
      this.flagD = flagD;
   }

   public boolean isFlagD() {
      boolean value = this.flagD;
      return value;
   }

   public void setFlagE(boolean flagE) {
      this.flagE = flagE;
   }

   public boolean isFlagE() {
      boolean value = this.flagE;
      return value;
   }

   public void setFlagF(boolean flagF) {
      this.flagF = flagF;
   }

   public boolean isFlagF() {
      boolean value = this.flagF;
      return value;
   }

   public void setFlagG(boolean flagG) {
      this.flagG = flagG;
   }

   public boolean isFlagG() {
      boolean value = this.flagG;
      return value;
   }

   public void setFlagH(boolean flagH) {
      this.flagH = flagH;
   }

   public boolean isFlagH() {
      boolean value = this.flagH;
      return value;
   }

   public void setFlagI(boolean flagI) {
      this.flagI = flagI;
   }

   public boolean isFlagI() {
      boolean value = this.flagI;
      return value;
   }

   public void setFlagJ(boolean flagJ) {
      this.flagJ = flagJ;
   }

   public boolean isFlagJ() {
      boolean value = this.flagJ;
      return value;
   }

   public void setFlagK(boolean flagK) {
      this.flagK = flagK;
   }

   public boolean isFlagK() {
      boolean value = this.flagK;
      return value;
   }
}
