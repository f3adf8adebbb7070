/*
 * Shows a large panel listing one car model's stats to a player, opened only when the server's
 * permission setting allows it for that player. The constructor checks permission, builds the
 * elements in initGUI and shows them with addGUI. addGUI and removeGUI mirror each other: one
 * registers this object as an event listener and adds the elements, the other unregisters it and
 * removes the same elements. While the panel is shown, key and click events from this player
 * either close it or close it and reopen the parent GUI, so navigation works as a stack of GUI
 * objects.
 */
package de.solravik.simple.car;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;

public class CarmodelInfoGui extends GUI {

    /**
     * Label fields come in pairs: those starting with l hold the caption on the left, and the
     * matching c field holds the model's value on the right.
     */
    public SimpleCar plugin;
    /**
     * The viewer; both event handlers compare against it by reference, so other players' events
     * are ignored.
     */
    public Player p;
    public CarModel cm;
    /**
     * The GUI reopened on back navigation; in the refused-permission paths it is reopened at once.
     */
    public GUI parent;
    public GuiPanel panel;
    public GuiLabel lname;
    public GuiLabel lbps;
    public GuiLabel ltc;
    public GuiLabel ltr;
    public GuiLabel ldps;
    public GuiLabel laccelbps;
    public GuiLabel lbrakebps;
    public GuiLabel lbackbps;
    public GuiLabel lfrictionbps;
    public GuiLabel lfuelconsumption;
    public GuiLabel lmass;
    public GuiLabel lheight;
    public GuiLabel cname;
    public GuiLabel cbps;
    public GuiLabel ctc;
    public GuiLabel ctr;
    public GuiLabel cdps;
    public GuiLabel caccelbps;
    public GuiLabel cbrakebps;
    public GuiLabel cbackbps;
    public GuiLabel cfrictionbps;
    public GuiLabel cfuelconsumption;
    public GuiLabel cmass;
    public GuiLabel cheight;
    public GuiLabel bback;

    public CarmodelInfoGui(SimpleCar plugin, Player p, CarModel cm, GUI parent)
    {
        // NONE refuses everyone and ADMIN refuses non-admins; in both cases the fields stay unset
        // and nothing is registered, so this object never becomes active and the parent GUI is
        // shown again instead.
        if(plugin.cnf.carmodelinfo == Config.Perm.NONE)
        {
            p.sendTextMessage("[#ff0000]Disabled on this server!");
            parent.addGUI();
            return;
        }
        else if(plugin.cnf.carmodelinfo == Config.Perm.ADMIN && !p.isAdmin())
        {
            p.sendTextMessage("[#ff0000]Only admins are allowed to do that!");
            parent.addGUI();
            return;
        }
        // Fields must be set before initGUI, which reads cm, and before addGUI, which uses plugin
        // and p.
        this.plugin = plugin;
        this.p = p;
        this.cm = cm;
        this.parent = parent;
        initGUI();
        addGUI();
    }

    @Override
    public void initGUI()
    {
        // The panel covers 80% of the screen in relative units and is centred through its pivot.
        panel = new GuiPanel(0.5f, 0.5f, true, 0.8f, 0.8f, true);
        panel.setPivot(PivotPosition.Center);
        panel.setColor(0x090909cc);

        // Each row pairs a caption anchored top-left at x 0.2 with a value anchored top-right at x
        // 0.8, so values line up right-aligned; rows step down by 0.05 from y 0.75.
        lname = new GuiLabel(0.2f, 0.75f, true);
        lname.setPivot(PivotPosition.TopLeft);
        lname.setFontColor(0xffffffff);
        lname.setText("model name");
        lname.setFontSize(32);

        cname = new GuiLabel(0.8f, 0.75f, true);
        cname.setPivot(PivotPosition.TopRight);
        cname.setFontColor(0xffffffff);
        cname.setText(cm.name);
        cname.setFontSize(32);

        lbps = new GuiLabel(0.2f, 0.7f, true);
        lbps.setPivot(PivotPosition.TopLeft);
        lbps.setText("max. speed:");
        lbps.setFontColor(0xffffffff);
        lbps.setFontSize(32);

        cbps = new GuiLabel(0.8f, 0.7f, true);
        cbps.setPivot(PivotPosition.TopRight);
        // Values are cut, not rounded, to two decimals by scaling by 100 and casting to int:
        // 12.349 becomes 1234 and shows as 12.34.
        cbps.setText((int)(cm.maxbps*100)/100.0f+" blocks per second");
        cbps.setFontColor(0xffffffff);
        cbps.setFontSize(32);

        ltc = new GuiLabel(0.2f, 0.65f, true);
        ltc.setPivot(PivotPosition.TopLeft);
        ltc.setText("min. turning cycle:");
        ltc.setFontColor(0xffffffff);
        ltc.setFontSize(32);

        ctc = new GuiLabel(0.8f, 0.65f, true);
        ctc.setPivot(PivotPosition.TopRight);
        ctc.setText((int)(cm.tc*100)/100.0f+" blocks");
        ctc.setFontColor(0xffffffff);
        ctc.setFontSize(32);

        ltr = new GuiLabel(0.2f, 0.6f, true);
        ltr.setPivot(PivotPosition.TopLeft);
        ltr.setText("min. turning radius:");
        ltr.setFontColor(0xffffffff);
        ltr.setFontSize(32);

        ctr = new GuiLabel(0.8f, 0.6f, true);
        ctr.setPivot(PivotPosition.TopRight);
        // The radius treats tc as a circumference and divides it by 2π; for tc 20 that is
        // 3.1830..., shown as 3.18.
        ctr.setText((int)((cm.tc/(2*Math.PI))*100)/100.0f+" blocks");
        ctr.setFontColor(0xffffffff);
        ctr.setFontSize(32);

        ldps = new GuiLabel(0.2f, 0.55f, true);
        ldps.setPivot(PivotPosition.TopLeft);
        ldps.setText("max. arc second:");
        ldps.setFontColor(0xffffffff);
        ldps.setFontSize(32);

        cdps = new GuiLabel(0.8f, 0.55f, true);
        cdps.setPivot(PivotPosition.TopRight);
        cdps.setText((int)(cm.maxdps*100)/100.0f+" degrees per second");
        cdps.setFontColor(0xffffffff);
        cdps.setFontSize(32);

        laccelbps = new GuiLabel(0.2f, 0.5f, true);
        laccelbps.setPivot(PivotPosition.TopLeft);
        laccelbps.setText("acceleration:");
        laccelbps.setFontColor(0xffffffff);
        laccelbps.setFontSize(32);

        caccelbps = new GuiLabel(0.8f, 0.5f, true);
        caccelbps.setPivot(PivotPosition.TopRight);
        caccelbps.setText((int)(cm.accelbps*100)/100.0f+" blocks per square second");
        caccelbps.setFontColor(0xffffffff);
        caccelbps.setFontSize(32);

        lbrakebps = new GuiLabel(0.2f, 0.45f, true);
        lbrakebps.setPivot(PivotPosition.TopLeft);
        lbrakebps.setText("brake acceleration:");
        lbrakebps.setFontColor(0xffffffff);
        lbrakebps.setFontSize(32);

        cbrakebps = new GuiLabel(0.8f, 0.45f, true);
        cbrakebps.setPivot(PivotPosition.TopRight);
        cbrakebps.setText((int)(cm.brakebps*100)/100.0f+" blocks per square second");
        cbrakebps.setFontColor(0xffffffff);
        cbrakebps.setFontSize(32);

        lbackbps = new GuiLabel(0.2f, 0.4f, true);
        lbackbps.setPivot(PivotPosition.TopLeft);
        lbackbps.setText("max. backward speed:");
        lbackbps.setFontColor(0xffffffff);
        lbackbps.setFontSize(32);

        cbackbps = new GuiLabel(0.8f, 0.4f, true);
        cbackbps.setPivot(PivotPosition.TopRight);
        cbackbps.setText((int)(cm.backbps*100)/100.0f+" blocks per second");
        cbackbps.setFontColor(0xffffffff);
        cbackbps.setFontSize(32);

        lfrictionbps = new GuiLabel(0.2f, 0.35f, true);
        lfrictionbps.setPivot(PivotPosition.TopLeft);
        lfrictionbps.setText("friction slowdown:");
        lfrictionbps.setFontColor(0xffffffff);
        lfrictionbps.setFontSize(32);

        cfrictionbps = new GuiLabel(0.8f, 0.35f, true);
        cfrictionbps.setPivot(PivotPosition.TopRight);
        cfrictionbps.setText((int)(cm.frictionbps*100)/100.0f+" blocks per square second");
        cfrictionbps.setFontColor(0xffffffff);
        cfrictionbps.setFontSize(32);

        lfuelconsumption = new GuiLabel(0.2f, 0.3f, true);
        lfuelconsumption.setPivot(PivotPosition.TopLeft);
        lfuelconsumption.setText("fuel consumption (while accelerating):");
        lfuelconsumption.setFontColor(0xffffffff);
        lfuelconsumption.setFontSize(32);

        cfuelconsumption = new GuiLabel(0.8f, 0.3f, true);
        cfuelconsumption.setPivot(PivotPosition.TopRight);
        // Consumption is cut to one decimal instead of two: 0.37 shows as 0.3.
        cfuelconsumption.setText((int)(cm.fuelconsumption*10)/10.0f+" liter per block");
        cfuelconsumption.setFontColor(0xffffffff);
        cfuelconsumption.setFontSize(32);

        lmass = new GuiLabel(0.2f, 0.2f, true);
        lmass.setPivot(PivotPosition.TopLeft);
        lmass.setText("mass:");
        lmass.setFontColor(0xffffffff);
        lmass.setFontSize(32);

        cmass = new GuiLabel(0.8f, 0.2f, true);
        cmass.setPivot(PivotPosition.TopRight);
        // Mass and height are printed with Float.toString, without the truncation used for the
        // other rows.
        cmass.setText(Float.toString(cm.mass)+" kilograms");
        cmass.setFontColor(0xffffffff);
        cmass.setFontSize(32);

        // Height sits at y 0.25, above mass at 0.2, although it is built after it.
        lheight = new GuiLabel(0.2f, 0.25f, true);
        lheight.setPivot(PivotPosition.TopLeft);
        lheight.setText("height:");
        lheight.setFontColor(0xffffffff);
        lheight.setFontSize(32);

        cheight = new GuiLabel(0.8f, 0.25f, true);
        cheight.setPivot(PivotPosition.TopRight);
        cheight.setText(Float.toString(cm.height)+" blocks");
        cheight.setFontColor(0xffffffff);
        cheight.setFontSize(32);

        // This clickable label acts as the back button; onPlayerGuiElementClick identifies it by
        // reference.
        bback = new GuiLabel(0.13f, 0.85f, true);
        bback.setPivot(PivotPosition.Center);
        bback.setFontColor(0xff0000ff);
        bback.setFontSize(45);
        bback.setClickable(true);
        bback.setText("<-");
    }

    @Override
    public void addGUI()
    {
        // Registering here means onPlayerKey and onPlayerGuiElementClick receive events only while
        // the panel is shown.
        plugin.registerEventListener(this);
        p.setMouseCursorVisible(true);
        // Codes 1 and 14 are the ones onPlayerKey handles as escape and backspace; their
        // client-side handling is off while the panel is open and is turned back on in removeGUI.
        p.disableClientsideKeys(new int[]{ 1 });
        p.disableClientsideKeys(new int[]{ 14 });
        p.setListenForKeyInput(true);
        p.addGuiElement(panel);
        p.addGuiElement(lname);
        p.addGuiElement(cname);
        p.addGuiElement(lbps);
        p.addGuiElement(cbps);
        p.addGuiElement(ltc);
        p.addGuiElement(ctc);
        p.addGuiElement(ltr);
        p.addGuiElement(ctr);
        p.addGuiElement(ldps);
        p.addGuiElement(cdps);
        p.addGuiElement(laccelbps);
        p.addGuiElement(caccelbps);
        p.addGuiElement(lbrakebps);
        p.addGuiElement(cbrakebps);
        p.addGuiElement(lbackbps);
        p.addGuiElement(cbackbps);
        p.addGuiElement(lfrictionbps);
        p.addGuiElement(cfrictionbps);
        p.addGuiElement(lfuelconsumption);
        p.addGuiElement(cfuelconsumption);
        p.addGuiElement(lmass);
        p.addGuiElement(cmass);
        p.addGuiElement(lheight);
        p.addGuiElement(cheight);
        p.addGuiElement(bback);
    }

    @Override
    public void removeGUI()
    {
        // Reverses addGUI: it restores the cursor and the two keys and unregisters so no further
        // events reach this object. It then removes each element that addGUI added.
        p.setMouseCursorVisible(false);
        p.enableClientsideKeys(new int[]{ 1 });
        p.enableClientsideKeys(new int[]{ 14 });
        plugin.unregisterEventListener(this);
        p.removeGuiElement(panel);
        p.removeGuiElement(lname);
        p.removeGuiElement(cname);
        p.removeGuiElement(lbps);
        p.removeGuiElement(cbps);
        p.removeGuiElement(ltc);
        p.removeGuiElement(ctc);
        p.removeGuiElement(ltr);
        p.removeGuiElement(ctr);
        p.removeGuiElement(ldps);
        p.removeGuiElement(cdps);
        p.removeGuiElement(laccelbps);
        p.removeGuiElement(caccelbps);
        p.removeGuiElement(lbrakebps);
        p.removeGuiElement(cbrakebps);
        p.removeGuiElement(lbackbps);
        p.removeGuiElement(cbackbps);
        p.removeGuiElement(lfrictionbps);
        p.removeGuiElement(cfrictionbps);
        p.removeGuiElement(lfuelconsumption);
        p.removeGuiElement(cfuelconsumption);
        p.removeGuiElement(lmass);
        p.removeGuiElement(cmass);
        p.removeGuiElement(lheight);
        p.removeGuiElement(cheight);
        p.removeGuiElement(bback);
    }

    @EventMethod
    public void onPlayerKey(PlayerKeyEvent evt)
    {
        // Escape closes this panel without reopening parent, while backspace goes back one level.
        // Only this panel's player's keys count.
        if(evt.getPlayer() != p)
        {
            return;
        }
        if(evt.getKeyCode() == 0x01)//esc
        {
            removeGUI();
        }
        else if(evt.getKeyCode() == 0x0e)//backspace
        {
            removeGUI();
            // This panel is removed and unregistered before parent.addGUI shows the previous
            // screen, so both are never on screen at once.
            parent.addGUI();
        }
    }

    @EventMethod
    public void onPlayerGuiElementClick(PlayerGuiElementClickEvent evt)
    {
        // Checking the player keeps another player's click from closing this panel, and checking
        // bback ignores clicks on any other element.
        if(evt.getPlayer() == p && evt.getGuiElement() == bback)
        {
            removeGUI();
            parent.addGUI();
        }
    }
}
