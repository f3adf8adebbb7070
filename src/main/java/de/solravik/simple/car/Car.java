/*
 * Holds the state of one spawned vehicle (its world model, owner, current driver, fuel, health and
 * lock flag) and builds two sets of screen elements for it. The driving display shows speed,
 * rotation, and health and fuel bars; the info panel lists the CarModel's stats. The constructor
 * copies the model's maxima into the current values and creates every element once. The show and
 * hide methods then attach or detach those same objects on whichever Player is in driver, while
 * updateLive, updateFuel and updateGUI rewrite text and bar widths in place. driver must be
 * non-null before any show or hide call, since each one dereferences it directly.
 */
package de.solravik.simple.car;

import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;
import net.risingworld.api.worldelements.World3DModel;
import net.risingworld.api.worldelements.World3DText;

public class Car {
	
	/**
	 * Stays null until assigned from outside. Removal targets whoever is stored here at that
	 * moment, so hideGUI and hideInfoGUI must run before driver is changed, or the old player
	 * keeps the elements.
	 */
	public Player driver = null;
	public CarThread thread = null;
	
	/**
	 * Source of every maximum and stat used here; it must be assigned before initGUI and
	 * initInfoGUI run, because both read it.
	 */
	public CarModel cmodel;
	
	public World3DModel model;
	/**
	 * Built in the constructor, so it is non-null for the whole life of a constructed Car despite
	 * the initializer.
	 */
	public World3DText textLive = null;
	
	public Player owner;
	
	/**
	 * These defaults are overwritten in the constructor by the model's maxfuel and maxlive, so a
	 * new car always starts full.
	 */
	public float fuel = 100;
	public float live = 100;
	
	public boolean locked = false;
	
	/**
	 * Info-panel elements. Each l-prefixed label is a caption pinned TopLeft at x 0.2, and its
	 * c-prefixed partner is the value pinned TopRight at x 0.8 on the same row.
	 */
	private GuiPanel panelInfo;
	private GuiPanel bar;
	private GuiLabel lname;
	private GuiLabel lbps;
	private GuiLabel ltc;
	private GuiLabel ltr;
	private GuiLabel ldps;
	private GuiLabel laccelbps;
	private GuiLabel lbrakebps;
	private GuiLabel lbackbps;
	private GuiLabel lfrictionbps;
	private GuiLabel lfuelconsumption;
	private GuiLabel lmass;
	private GuiLabel lheight;
	private GuiLabel cname;
	private GuiLabel cbps;
	private GuiLabel ctc;
	private GuiLabel ctr;
	private GuiLabel cdps;
	private GuiLabel caccelbps;
	private GuiLabel cbrakebps;
	private GuiLabel cbackbps;
	private GuiLabel cfrictionbps;
	private GuiLabel cfuelconsumption;
	private GuiLabel cmass;
	private GuiLabel cheight;
	/**
	 * Driving-display elements: a divider, unit captions and values for speed and rotation, and a
	 * background and foreground panel pair for each of the health and fuel bars.
	 */
	private GuiPanel hbar;
	private GuiLabel lspeed;
	private GuiLabel lrot;
	private GuiLabel cspeed;
	private GuiLabel crot;
	private GuiPanel liveBg;
	private GuiPanel liveFg;
	private GuiLabel llive;
	private GuiPanel fuelBg;
	private GuiPanel fuelFg;
	private GuiLabel lfuel;
	
	
	
	
	/**
	 * Order matters here: cmodel is stored before the init methods run, because they read its
	 * maxima and stats to fill the initial label texts.
	 */
	public Car(World3DModel model, Player spawner, CarModel cmodel) {
		this.model = model;
		this.owner = spawner;
		this.cmodel = cmodel;
		this.live = this.cmodel.maxlive;
		this.fuel = this.cmodel.maxfuel;
		this.initGUI();
		this.initInfoGUI();
		// Starts by showing max/max. Its position is only set by updateLive, so it keeps its
		// default position until that first runs.
		this.textLive = new World3DText("[#006aff](" + this.cmodel.maxlive + "/" + this.cmodel.maxlive + ")");
		this.textLive.setBillboard(true);
	}
	
	public void updateLive() {
		// Truncates toward zero to two decimals rather than rounding: live 87.6789 becomes
		// 8767.89, then 8767, then 87.67.
		float sl = (int)(this.live*100)/(float)100;
		float slmax = (int)(this.cmodel.maxlive*100)/(float)100;
		this.textLive.setText("[#006aff](" + sl + "/" + slmax + ")");
		// Reads the model's current position on each call, so calling this after the model moves
		// keeps the text floating livetexty above it.
		this.textLive.setPosition(this.model.getPosition().x, this.model.getPosition().y + this.cmodel.livetexty, this.model.getPosition().z);
		// Bar width scales with the health ratio out of a full width of 0.3, matching the size
		// liveFg was created with: live 50 of 100 gives 0.15.
		this.liveFg.setSize(0.3f*(this.live/this.cmodel.maxlive), 0.04f, true);
		this.llive.setText("(" + sl + "/" + slmax + ")");
	}
	
	/**
	 * Same bar-and-label scheme as updateLive. For example, fuel 12.345 of 40 gives width
	 * 0.3*0.3086≈0.093 and the label "(12.34/40.0)".
	 */
	public void updateFuel() {
		this.fuelFg.setSize(0.3f*(this.fuel/this.cmodel.maxfuel), 0.04f, true);
		this.lfuel.setText("(" + (int)(this.fuel*100)/(float)100 + "/" + (int)(this.cmodel.maxfuel*100)/(float)100 + ")");
	}
	
	/**
	 * All sizes and positions are passed with the relative flags set, so they are fractions of the
	 * screen, not pixels.
	 */
	private void initGUI() {
		// A thin vertical divider near the horizontal centre. Speed elements are right-pinned at x
		// 0.49 on its left, and rotation elements are left-pinned at x 0.51 on its right.
		this.hbar = new GuiPanel(0.499f, 0.2f, true, 0.002f, 0.2f, true);
		this.hbar.setPivot(PivotPosition.TopLeft);
		this.hbar.setColor(255);
		// Unit captions sit at y 0.01 in 32-point type, and the numeric values sit at y 0.05 in
		// 80-point type.
		this.lspeed = new GuiLabel(0.49f, 0.01f, true);
		this.lspeed.setPivot(PivotPosition.BottomRight);
		this.lspeed.setText("(bps)");
		this.lspeed.setFontColor(255);
		this.lspeed.setFontSize(32);
		this.cspeed = new GuiLabel(0.49f, 0.05f, true);
		this.cspeed.setPivot(PivotPosition.BottomRight);
		this.cspeed.setText("0.0");
		this.cspeed.setFontColor(255);
		this.cspeed.setFontSize(80);
		this.lrot = new GuiLabel(0.51f, 0.01f, true);
		this.lrot.setPivot(PivotPosition.BottomLeft);
		this.lrot.setText("(dps)");
		this.lrot.setFontColor(255);
		this.lrot.setFontSize(32);
		this.crot = new GuiLabel(0.51f, 0.05f, true);
		this.crot.setPivot(PivotPosition.BottomLeft);
		this.crot.setText("0.0");
		this.crot.setFontColor(255);
		this.crot.setFontSize(80);
		// Health bar background, 0.31 by 0.05. The fuel bar below repeats this layout at y 0.195.
		this.liveBg = new GuiPanel(0.005f, 0.125f, true, 0.31f, 0.05f, true);
		this.liveBg.setPivot(PivotPosition.TopLeft);
		this.liveBg.setColor(153);
		// Offset 0.003 right of the background and 0.01 smaller than it in each dimension,
		// which leaves a visible margin around a full bar.
		this.liveFg = new GuiPanel(0.008f, 0.12f, true, 0.3f, 0.04f, true);
		this.liveFg.setPivot(PivotPosition.TopLeft);
		this.liveFg.setColor(0x006affbb);
		// x 0.16 is the horizontal centre of the bar background (0.005 + 0.31/2), and the Center
		// pivot keeps the text centred there.
		this.llive = new GuiLabel(0.16f, 0.1f, true);
		this.llive.setPivot(PivotPosition.Center);
		// Shows max/max at build time. updateLive later replaces it with current health.
		this.llive.setText("(" + (int)(this.cmodel.maxlive*100)/(float)100 + "/" + (int)(this.cmodel.maxlive*100)/(float)100 + ")");
		this.llive.setFontColor(0xffffffff);
		this.llive.setFontSize(32);
		this.fuelBg = new GuiPanel(0.005f, 0.195f, true, 0.31f, 0.05f, true);
		this.fuelBg.setPivot(PivotPosition.TopLeft);
		this.fuelBg.setColor(153);
		this.fuelFg = new GuiPanel(0.008f, 0.19f, true, 0.3f, 0.04f, true);
		this.fuelFg.setPivot(PivotPosition.TopLeft);
		this.fuelFg.setColor(0x00ff00bb);
		// Centred on the fuel bar the same way llive is centred on the health bar.
		this.lfuel = new GuiLabel(0.16f, 0.17f, true);
		this.lfuel.setPivot(PivotPosition.Center);
		this.lfuel.setText("(" + (int)(this.cmodel.maxfuel*100)/(float)100 + "/" + (int)(this.cmodel.maxfuel*100)/(float)100 + ")");
		this.lfuel.setFontColor(0xffffffff);
		this.lfuel.setFontSize(32);
	}
	
	/**
	 * Truncates to one decimal toward zero: 12.37 becomes 123.7, then 123, giving "12.3". A
	 * negative value such as -3.45 gives "-3.4".
	 */
	public void updateGUI(float speed, float rot) {
		this.cspeed.setText(Float.toString((int)(speed*10)/(float)10));
		this.crot.setText(Float.toString((int)(rot*10)/(float)10));
	}
	
	/**
	 * Attaches the 11 driving-display elements to the current driver. updateGUI, updateLive and
	 * updateFuel change these same objects, so the player sees changes without a re-add.
	 */
	public void showGUI() {
		this.driver.addGuiElement(this.hbar);
		this.driver.addGuiElement(this.lspeed);
		this.driver.addGuiElement(this.cspeed);
		this.driver.addGuiElement(this.lrot);
		this.driver.addGuiElement(this.crot);
		this.driver.addGuiElement(this.liveBg);
		this.driver.addGuiElement(this.liveFg);
		this.driver.addGuiElement(this.llive);
		this.driver.addGuiElement(this.fuelBg);
		this.driver.addGuiElement(this.fuelFg);
		this.driver.addGuiElement(this.lfuel);
	}
	
	/**
	 * Detaches exactly the 11 elements showGUI attached, from whoever driver is now.
	 */
	public void hideGUI() {
		this.driver.removeGuiElement(this.hbar);
		this.driver.removeGuiElement(this.lspeed);
		this.driver.removeGuiElement(this.cspeed);
		this.driver.removeGuiElement(this.lrot);
		this.driver.removeGuiElement(this.crot);
		this.driver.removeGuiElement(this.liveBg);
		this.driver.removeGuiElement(this.liveFg);
		this.driver.removeGuiElement(this.llive);
		this.driver.removeGuiElement(this.fuelBg);
		this.driver.removeGuiElement(this.fuelFg);
		this.driver.removeGuiElement(this.lfuel);
	}
	
	/**
	 * Values are computed once from cmodel here. Later changes to the model's fields do not reach
	 * this panel unless it is rebuilt.
	 */
	private void initInfoGUI() {
		this.panelInfo = new GuiPanel(0.15f, 0.15f, true, 0.7f, 0.7f, true);
		this.panelInfo.setColor(136);
		this.panelInfo.setBorderColor(204);
		this.panelInfo.setVisible(true);
		this.panelInfo.setBorderThickness(0.005f, true);
		// Rows run from y 0.8 down in steps of 0.05. Height (0.25) is placed above mass (0.2), so
		// on-screen order differs from the order of construction.
		this.lname = new GuiLabel(0.2f, 0.8f, true);
		this.lname.setPivot(PivotPosition.TopLeft);
		this.lname.setText("type:");
		this.lname.setFontColor(0xffffffff);
		this.lname.setFontSize(32);
		this.cname = new GuiLabel(0.8f, 0.8f, true);
		this.cname.setPivot(PivotPosition.TopRight);
		this.cname.setText(this.cmodel.name);
		this.cname.setFontColor(0xffffffff);
		this.cname.setFontSize(32);
		// A thin horizontal separator just below the type row, spanning x 0.18 to 0.82 inside the
		// 0.15–0.85 panel.
		this.bar = new GuiPanel(0.18f, 0.742f, true, 0.64f, 0.004f, true);
		this.bar.setPivot(PivotPosition.TopLeft);
		this.bar.setColor(255);
		this.lbps = new GuiLabel(0.2f, 0.7f, true);
		this.lbps.setPivot(PivotPosition.TopLeft);
		this.lbps.setText("max. speed:");
		this.lbps.setFontColor(0xffffffff);
		this.lbps.setFontSize(32);
		this.cbps = new GuiLabel(0.8f, 0.7f, true);
		this.cbps.setPivot(PivotPosition.TopRight);
		this.cbps.setText((int)(this.cmodel.maxbps*100)/(float)100 + " blocks per second");
		this.cbps.setFontColor(0xffffffff);
		this.cbps.setFontSize(32);
		this.ltc = new GuiLabel(0.2f, 0.65f, true);
		this.ltc.setPivot(PivotPosition.TopLeft);
		this.ltc.setText("min. turning cycle:");
		this.ltc.setFontColor(0xffffffff);
		this.ltc.setFontSize(32);
		this.ctc = new GuiLabel(0.8f, 0.65f, true);
		this.ctc.setPivot(PivotPosition.TopRight);
		this.ctc.setText((int)(this.cmodel.tc*100)/(float)100 + " blocks");
		this.ctc.setFontColor(0xffffffff);
		this.ctc.setFontSize(32);
		this.ltr = new GuiLabel(0.2f, 0.6f, true);
		this.ltr.setPivot(PivotPosition.TopLeft);
		this.ltr.setText("min. turning radius:");
		this.ltr.setFontColor(0xffffffff);
		this.ltr.setFontSize(32);
		this.ctr = new GuiLabel(0.8f, 0.6f, true);
		this.ctr.setPivot(PivotPosition.TopRight);
		// Radius is the turning cycle divided by 2π, truncated to two decimals: tc 31.4 gives
		// 4.9975, then 499.75, then 499, giving 4.99.
		this.ctr.setText((int)(this.cmodel.tc/(2*Math.PI)*100)/(float)100 + " blocks");
		this.ctr.setFontColor(0xffffffff);
		this.ctr.setFontSize(32);
		this.ldps = new GuiLabel(0.2f, 0.55f, true);
		this.ldps.setPivot(PivotPosition.TopLeft);
		this.ldps.setText("max. arc second:");
		this.ldps.setFontColor(0xffffffff);
		this.ldps.setFontSize(32);
		this.cdps = new GuiLabel(0.8f, 0.55f, true);
		this.cdps.setPivot(PivotPosition.TopRight);
		this.cdps.setText((int)(this.cmodel.maxdps*100)/(float)100 + " degrees per second");
		this.cdps.setFontColor(0xffffffff);
		this.cdps.setFontSize(32);
		this.laccelbps = new GuiLabel(0.2f, 0.5f, true);
		this.laccelbps.setPivot(PivotPosition.TopLeft);
		this.laccelbps.setText("acceleration:");
		this.laccelbps.setFontColor(0xffffffff);
		this.laccelbps.setFontSize(32);
		this.caccelbps = new GuiLabel(0.8f, 0.5f, true);
		this.caccelbps.setPivot(PivotPosition.TopRight);
		this.caccelbps.setText((int)(this.cmodel.accelbps*100)/(float)100 + " blocks per square second");
		this.caccelbps.setFontColor(0xffffffff);
		this.caccelbps.setFontSize(32);
		this.lbrakebps = new GuiLabel(0.2f, 0.45f, true);
		this.lbrakebps.setPivot(PivotPosition.TopLeft);
		this.lbrakebps.setText("brake acceleration:");
		this.lbrakebps.setFontColor(0xffffffff);
		this.lbrakebps.setFontSize(32);
		this.cbrakebps = new GuiLabel(0.8f, 0.45f, true);
		this.cbrakebps.setPivot(PivotPosition.TopRight);
		this.cbrakebps.setText((int)(this.cmodel.brakebps*100)/(float)100 + " blocks per square second");
		this.cbrakebps.setFontColor(0xffffffff);
		this.cbrakebps.setFontSize(32);
		this.lbackbps = new GuiLabel(0.2f, 0.4f, true);
		this.lbackbps.setPivot(PivotPosition.TopLeft);
		this.lbackbps.setText("max. backward speed:");
		this.lbackbps.setFontColor(0xffffffff);
		this.lbackbps.setFontSize(32);
		this.cbackbps = new GuiLabel(0.8f, 0.4f, true);
		this.cbackbps.setPivot(PivotPosition.TopRight);
		this.cbackbps.setText((int)(this.cmodel.backbps*100)/(float)100 + " blocks per second");
		this.cbackbps.setFontColor(0xffffffff);
		this.cbackbps.setFontSize(32);
		this.lfrictionbps = new GuiLabel(0.2f, 0.35f, true);
		this.lfrictionbps.setPivot(PivotPosition.TopLeft);
		this.lfrictionbps.setText("friction slowdown:");
		this.lfrictionbps.setFontColor(0xffffffff);
		this.lfrictionbps.setFontSize(32);
		this.cfrictionbps = new GuiLabel(0.8f, 0.35f, true);
		this.cfrictionbps.setPivot(PivotPosition.TopRight);
		this.cfrictionbps.setText((int)(this.cmodel.frictionbps*100)/(float)100 + " blocks per square second");
		this.cfrictionbps.setFontColor(0xffffffff);
		this.cfrictionbps.setFontSize(32);
		this.lfuelconsumption = new GuiLabel(0.2f, 0.3f, true);
		this.lfuelconsumption.setPivot(PivotPosition.TopLeft);
		this.lfuelconsumption.setText("fuel consumption (while accelerating):");
		this.lfuelconsumption.setFontColor(0xffffffff);
		this.lfuelconsumption.setFontSize(32);
		this.cfuelconsumption = new GuiLabel(0.8f, 0.3f, true);
		this.cfuelconsumption.setPivot(PivotPosition.TopRight);
		// Truncated to one decimal, unlike the other stats: 0.07 becomes 0.7, then 0, and is shown
		// as "0.0".
		this.cfuelconsumption.setText((int)(this.cmodel.fuelconsumption*10)/(float)10 + " liter per block");
		this.cfuelconsumption.setFontColor(0xffffffff);
		this.cfuelconsumption.setFontSize(32);
		this.lmass = new GuiLabel(0.2f, 0.2f, true);
		this.lmass.setPivot(PivotPosition.TopLeft);
		this.lmass.setText("mass:");
		this.lmass.setFontColor(0xffffffff);
		this.lmass.setFontSize(32);
		this.cmass = new GuiLabel(0.8f, 0.2f, true);
		this.cmass.setPivot(PivotPosition.TopRight);
		// Mass and height are printed with Float.toString directly, without the truncation the
		// other stats get.
		this.cmass.setText(Float.toString(this.cmodel.mass) + " kilograms");
		this.cmass.setFontColor(0xffffffff);
		this.cmass.setFontSize(32);
		this.lheight = new GuiLabel(0.2f, 0.25f, true);
		this.lheight.setPivot(PivotPosition.TopLeft);
		this.lheight.setText("height:");
		this.lheight.setFontColor(0xffffffff);
		this.lheight.setFontSize(32);
		this.cheight = new GuiLabel(0.8f, 0.25f, true);
		this.cheight.setPivot(PivotPosition.TopRight);
		this.cheight.setText(Float.toString(this.cmodel.height) + " blocks");
		this.cheight.setFontColor(0xffffffff);
		this.cheight.setFontSize(32);
	}
	
	/**
	 * Attaches the panel, the separator and all 12 caption and value pairs, 26 elements in total,
	 * to the current driver.
	 */
	public void showInfoGUI() {
		this.driver.addGuiElement(this.panelInfo);
		this.driver.addGuiElement(this.bar);
		this.driver.addGuiElement(this.lname);
		this.driver.addGuiElement(this.cname);
		this.driver.addGuiElement(this.lbps);
		this.driver.addGuiElement(this.cbps);
		this.driver.addGuiElement(this.ltc);
		this.driver.addGuiElement(this.ctc);
		this.driver.addGuiElement(this.ltr);
		this.driver.addGuiElement(this.ctr);
		this.driver.addGuiElement(this.ldps);
		this.driver.addGuiElement(this.cdps);
		this.driver.addGuiElement(this.laccelbps);
		this.driver.addGuiElement(this.caccelbps);
		this.driver.addGuiElement(this.lbrakebps);
		this.driver.addGuiElement(this.cbrakebps);
		this.driver.addGuiElement(this.lbackbps);
		this.driver.addGuiElement(this.cbackbps);
		this.driver.addGuiElement(this.lfrictionbps);
		this.driver.addGuiElement(this.cfrictionbps);
		this.driver.addGuiElement(this.lfuelconsumption);
		this.driver.addGuiElement(this.cfuelconsumption);
		this.driver.addGuiElement(this.lmass);
		this.driver.addGuiElement(this.cmass);
		this.driver.addGuiElement(this.lheight);
		this.driver.addGuiElement(this.cheight);
	}
	
	/**
	 * Detaches the same 26 elements that showInfoGUI attached, from whoever driver is now.
	 */
	public void hideInfoGUI() {
		this.driver.removeGuiElement(this.panelInfo);
		this.driver.removeGuiElement(this.bar);
		this.driver.removeGuiElement(this.lname);
		this.driver.removeGuiElement(this.cname);
		this.driver.removeGuiElement(this.lbps);
		this.driver.removeGuiElement(this.cbps);
		this.driver.removeGuiElement(this.ltc);
		this.driver.removeGuiElement(this.ctc);
		this.driver.removeGuiElement(this.ltr);
		this.driver.removeGuiElement(this.ctr);
		this.driver.removeGuiElement(this.ldps);
		this.driver.removeGuiElement(this.cdps);
		this.driver.removeGuiElement(this.laccelbps);
		this.driver.removeGuiElement(this.caccelbps);
		this.driver.removeGuiElement(this.lbrakebps);
		this.driver.removeGuiElement(this.cbrakebps);
		this.driver.removeGuiElement(this.lbackbps);
		this.driver.removeGuiElement(this.cbackbps);
		this.driver.removeGuiElement(this.lfrictionbps);
		this.driver.removeGuiElement(this.cfrictionbps);
		this.driver.removeGuiElement(this.lfuelconsumption);
		this.driver.removeGuiElement(this.cfuelconsumption);
		this.driver.removeGuiElement(this.lmass);
		this.driver.removeGuiElement(this.cmass);
		this.driver.removeGuiElement(this.lheight);
		this.driver.removeGuiElement(this.cheight);
	}
	
}
