/*
 * Runs one screen in a linked chain of installer steps. Each Step holds raw previous and next
 * links, and getNextStep and getPreviousStep recurse past disabled neighbours, so callers only
 * ever see enabled steps. Enabling is filtered through canBeEnabled, a feature-mask check, and
 * canBeDisabled, so subclasses that override these decide whether setEnabled takes effect. The
 * title is run through variable substitution on every read. Before/after listeners live in a
 * single chain and receive only start and end events from processEvent, and the owning StepMaster
 * is looked up lazily from the installer and cached.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;

import java.util.EventListener;

import unnamed.BeforeAfterListener;
import unnamed.ListenerChain;
import unnamed.StartEvent;
import unnamed.ScriptEvent;
import unnamed.ListenerTarget;
import unnamed.PieceClassInfo;

public class Step extends InstallPiece implements ScriptObject,ListenerTarget {
    public static Class stepClass;
    public transient StepUI stepUI;
    public transient Step previousStep;
    public transient Step nextStep;
    public transient StepMaster stepMaster;
    public transient BeforeAfterListener beforeAfterListener;
    public boolean enabled;
    /**
     * Instance mask handed to Installer.featureIsEnabled by canBeEnabled; field initialisers run
     * before the constructor body, so the constructor's call to canBeEnabled already sees this
     * value.
     */
    public long FEATURE_SET=2097152L;
    public String title;

    static{ 
        // Runs at class load and registers the class with PieceClassInfo; classForName turns a
        // missing class into NoClassDefFoundError, so a failure surfaces as a linkage error during
        // static initialisation.
        stepClass = (stepClass ==  null)?classForName("com.zerog.ia.installer.Step"):stepClass;
        PieceClassInfo.register(stepClass,"Step base class, should not be instantiated","com/zerog/ia/designer/images/stepsIcon.gif" );
    }

    public transient String referenceName;

    /**
     * Only these three names are listed for serialisation; the step links, UI, master and listener
     * chain are transient fields and are left out.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"enabled","title","description"};
    }

    // CONSTRUCTORS
    public Step() {
        // The initial enabled state comes from canBeEnabled; an override in a subclass runs here
        // before that subclass's own field initialisers have run.
        this.enabled=canBeEnabled();
        String title=getTitle();
        // The check uses the substituted title, so a null title or one that resolves to blanks or
        // an empty string is replaced by the literal "Step".
        if(title==null || title.trim().equals("")) {
            setTitle("Step");
        }
    }

    public String getVisualNameSelf() {
        return getTitle();
    }
// GETTERS AND SETTERS ----------------

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * A request is applied only if allowed: false sticks only when canBeDisabled, and true only
     * when canBeEnabled. For example, with the feature mask off, setEnabled(true) leaves enabled
     * false.
     */
    public void setEnabled(boolean v) {
        if (!v) {
            if (canBeDisabled()) {
                enabled=false;
            } else {
            enabled=true;
            }
        } else{
                if(canBeEnabled()) {
                    enabled=true;
            } else {
                    enabled=false;
                }
            }
        }

    public boolean canBeEnabled() {
        return ((Installer.featureIsEnabled(FEATURE_SET)));
    }

    public boolean canBeDisabled() {
       return true;
    }

    public boolean canBeShown() {
     return true;
    }

    public void setTitle(String v) {
        title= v;
    }

    public String getTitle() {
        // The stored field keeps its raw text, and substitution happens on each call, so the
        // stored value is never overwritten with a resolved one.
        return InstallPiece.variables.substitute(title);
    }

    public void setBackgroundImage(String v) {
    }

    /**
     * Waits up to 20 tries of 200 ms, about 4 seconds, for the Installer to appear; an interrupt
     * ends the wait and stays set. If it never does, installer stays null and the call below
     * throws NullPointerException. The result is cached, so the wait happens only while
     * stepMaster is null.
     */
    public StepMaster getStepMaster() {
        Installer installer=null;
        if(stepMaster==null) {
            // Try a few times to get the Installer
            for(int i=0;i<20;i++) {
                installer=getInstaller();
                if(installer!=null) break;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie){System.err.println(ie); Thread.currentThread().interrupt(); break;}
            }
            setStepMaster(installer.getStepMaster());
        }
        return stepMaster;
    }

    public void setStepMaster(StepMaster stepMaster) {
        this.stepMaster = stepMaster;
    }

    /**
     * The UI field is never assigned in the code shown; callers such as customizeAfterFrameKnown
     * dereference the result directly.
     */
    public synchronized StepUI getStepUI() {
        return stepUI;
    }

    /**
     * Skips disabled steps by recursion: for A -> B (disabled) -> C, A.getNextStep() returns C. If
     * every later step is disabled, the result is null, which callers treat as the end of the
     * wizard.
     */
    public Step getNextStep() {
        Step next=null;
        if(nextStep==null) {
            return null;
        }
        if(nextStep.getEnabled()) {
            next= nextStep;
        } else  {
            next= nextStep.getNextStep();
        }
        return next;
    }

    /**
     * Mirror of getNextStep: for A <- B (disabled) <- C, C.getPreviousStep() returns A. If no
     * enabled step precedes this one, it returns null.
     */
    public Step getPreviousStep() {
       Step previous=null;
       if(previousStep==null) {
            return null;
        }
        if(previousStep.getEnabled()) {
            previous= previousStep;
        } else {
            previous= previousStep.getPreviousStep();
        }
        return previous;
    }

    public void customizeAfterFrameKnown() {
        getStepUI().customizeAfterFrameKnown();

    }

    public void setNextStep(Step s) {
         nextStep=s;
    }

    public void setPreviousStep(Step s) {
         previousStep=s;
    }

    // LISTENER METHODS
    public void addListenerToPiecesOfType(Class piece,EventListener l)
            throws ListenerUnknownException {
        // Add the listener only if this piece is exactly of the given class
        if (getClass().equals(piece)) {
            // The match is exact class equality, so a subclass of piece is not matched.
            addListener(l);
        } 
    }

    public void removeListenerFromPiecesOfType(Class piece,EventListener l)
            throws ListenerUnknownException {
        // Remove the listener only if this piece is exactly of the given class
        if (getClass().equals(piece)) {
            removeListener(l);
        } 
    }

    public void addListener(EventListener l) throws ListenerUnknownException {
        if (l instanceof BeforeAfterListener) {
           // ListenerChain.add returns the new head of the chain, which must be stored back; any
           // listener type other than BeforeAfterListener is rejected with an exception naming
           // this piece.
           beforeAfterListener=ListenerChain.add(beforeAfterListener,(BeforeAfterListener)l);
        } else {
            throw new ListenerUnknownException(getReferenceName()+
                    " doesn't know how to handle "+
                        l);
        }
    }

    public void removeListener(EventListener l)
            throws ListenerUnknownException {
        if (l instanceof BeforeAfterListener) {
            // Same type rule as addListener; the returned chain head replaces the field, and it
            // may be null once the last listener is removed.
            beforeAfterListener=ListenerChain.remove(beforeAfterListener,(BeforeAfterListener)l);
        } else {
            throw new ListenerUnknownException(getReferenceName()+
                    " doesn't know how to handle "+
                        l);
        }
    }

    /**
     * Events other than StartEvent and EndEvent are ignored, as is every event while no listener
     * is registered.
     */
    public void processEvent(ScriptEvent ev) {
        if (beforeAfterListener != null) {
            if (ev instanceof StartEvent) {
                beforeAfterListener.onStart((StartEvent)ev);
            } else if (ev instanceof EndEvent) { 
                beforeAfterListener.onEnd((EndEvent)ev);
            }
        }
    }

    public void CustomizeAfterInstallerKnown() {
        getStepUI().CustomizeAfterInstallerKnown();
    }

    public void UpdateInstaller() {
    }

    public static Class classForName( String className ) {
        try {
            // Converts the checked ClassNotFoundException into an error, so the static initialiser
            // above needs no try block.
            return Class.forName( className );
        }
        catch ( ClassNotFoundException ex ) {
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }

    public boolean checkResources() {
        // The default reports resources as available; subclasses may override this.
        return true;
    }
}
