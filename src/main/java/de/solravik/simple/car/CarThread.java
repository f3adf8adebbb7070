/*
 * Simulates one car's driving on its own thread. Each tick it reports speed and turn rate to the
 * car's display, sleeps for the configured delta in milliseconds, applies friction, and moves the
 * car model, the driver and the optional floating label. It then applies the held movement and
 * turn inputs. The input flags are public and volatile so another thread can set them while this
 * loop reads them. Speeds are kept per tick rather than per second, so the constructor converts
 * the model's per-second values with delta once. When physics is enabled, a PhysicsThread is
 * created here, started in run and interrupted when this thread is interrupted.
 */
package de.solravik.simple.car;

import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Utils;

public class CarThread extends Thread {

    private	Car car;
    private SimpleCar plugin;
    public	volatile boolean w = false;
    public	volatile boolean a = false;
    public	volatile boolean s = false;
    public	volatile boolean d = false;
    /**
     * Per-tick displacement added to the model's x and z; each assignment sets it to fxr/fzr
     * scaled by speedFactor.
     */
    public	float	fx;
    public	float	fz;
    public	float	fxr;
    public	float	fzr;
    /**
     * Current signed speed in blocks per tick; positive is forward, negative is backward.
     */
    public float speedFactor;
    public float speedFactorAccel;
    public float speedFactorBrake;
    public float speedFactorFriction;
    public float relmaxbps;
    public float relbackbps;
    /**
     * Degrees turned in the last tick, reset to zero right after each display update so ticks
     * without turning show zero.
     */
    private float rotationFactor;
    private	float	fuelc;
    private PhysicsThread tphysics;

    public CarThread(Car car, SimpleCar plugin)
    {
        this.car = car;
        this.plugin = plugin;
        // Accelerations are multiplied by delta in seconds twice to become blocks per tick per
        // tick; for delta 50 and accelbps 4 that is 4 × 0.05 × 0.05 = 0.01.
        this.speedFactorAccel = car.cmodel.accelbps * (plugin.cnf.delta / 1000.0f) * (plugin.cnf.delta / 1000.0f);
        this.speedFactorBrake = car.cmodel.brakebps * (plugin.cnf.delta / 1000.0f) * (plugin.cnf.delta / 1000.0f);
        this.speedFactorFriction = car.cmodel.frictionbps * (plugin.cnf.delta / 1000.0f) * (plugin.cnf.delta / 1000.0f);
        // Speed limits are scaled once to blocks per tick; relbackbps is stored negative so it
        // compares directly with a backward speedFactor.
        this.relmaxbps = car.cmodel.maxbps * (plugin.cnf.delta / 1000.0f);
        this.relbackbps = -(car.cmodel.backbps * (plugin.cnf.delta / 1000.0f));
        //set move factors
        float	alpha = car.model.getRotation().toAngles()[1];
        fxr = (float) Math.cos(alpha);
        fzr = (float) Math.sin(alpha);
        // When the integer part of alpha divided by 180 is even, fxr is negated, otherwise fzr is;
        // for alpha 0.5, (int)0.5/180 is 0, giving fxr = -cos 0.5 ≈ -0.878 and fzr = sin 0.5 ≈
        // 0.479.
        fxr = (int)(alpha)/180 % 2 == 0 ? -fxr:fxr;
        fzr = (int)(alpha)/180 % 2 == 0 ? fzr:-fzr;
        //calculate fuel consumption
        float	blocksperdelta = car.cmodel.accelbps * (plugin.cnf.delta / 1000.0f);
        // Fuel per accelerating tick is the speed gained at full acceleration over one tick times
        // the per-block consumption; it is charged only through decreaseFuel.
        fuelc = blocksperdelta * car.cmodel.fuelconsumption;
        //start physics thread
        if(plugin.cnf.physics)
            this.tphysics = new PhysicsThread(car, plugin, this);
    }

    @Override
    public synchronized void run()
    {
        if(plugin.cnf.physics)
            tphysics.start();
        try
        {
            // The loop has no exit condition; it ends only when sleep throws InterruptedException.
            while (true) {
                // Dividing by delta in seconds turns blocks per tick back into blocks per second
                // for the display.
                float speed = speedFactor/(plugin.cnf.delta/1000.0f);
                car.updateGUI(speed, rotationFactor/(plugin.cnf.delta/1000.0f));
                this.rotationFactor = 0.0f;
                Thread.sleep(plugin.cnf.delta);

                //friction lowness
                if(speedFactor >= speedFactorFriction)
                {
                    speedFactor -= speedFactorFriction;
                    fx = fxr * speedFactor;
                    fz = fzr * speedFactor;
                }
                else if(speedFactor < speedFactorFriction)
                {
                    if(speedFactor < 0)
                    {
                        speedFactor += speedFactorFriction;
                        fx = fxr * speedFactor;
                        fz = fzr * speedFactor;
                    }
                    else
                    {
                        //stop
                        speedFactor = 0.0f;
                        fz = 0.0f;
                        fx = 0.0f;
                    }
                }
                // Position uses fx/fz from this tick's friction step, so input applied further
                // down first moves the car on the next tick.
                car.model.setPosition(car.model.getPosition().x+fx, car.model.getPosition().y, car.model.getPosition().z+fz);

                //move driver
                if(car.driver != null)
                {
                    float	r = car.model.getRotation().toAngles()[1];
                    // Rotates the model's driver offset by the yaw r around the car position so
                    // the driver stays in the seat as the car turns.
                    float	driverx = car.model.getPosition().x-(float)(car.cmodel.driverx*Math.cos(r)-car.cmodel.driverz*Math.sin(r));
                    float	driverz = car.model.getPosition().z+(float)(car.cmodel.driverx*Math.sin(r)+car.cmodel.driverz*Math.cos(r));
                    car.driver.setPosition(driverx, car.model.getPosition().y+car.cmodel.drivery, driverz);
                }
                //move live textlabel
                if(plugin.cnf.textlive3d)
                    car.textLive.setPosition(car.model.getPosition().x, car.model.getPosition().y+car.cmodel.livetexty, car.model.getPosition().z);
                //move
                //forward
                if(w)
                {
                    if(speedFactor < 0)
                    {
                        speedFactor += speedFactorBrake;
                        fx = fxr*speedFactor;
                        fz = fzr*speedFactor;
                    }
                    else if(speedFactor <= relmaxbps && car.fuel > 0.0f)
                    {
                        speedFactor += speedFactorAccel;
                        fx = fxr*speedFactor;
                        fz = fzr*speedFactor;
                        decreaseFuel();
                    }
                }

                //backward
                if(s)
                {
                    // Holding s while moving forward brakes first; reversing starts only once
                    // speed is zero or below.
                    if(speedFactor > 0)
                    {
                        speedFactor -= speedFactorBrake;
                        fx = fxr*speedFactor;
                        fz = fzr*speedFactor;
                    }
                    else if(speedFactor >= relbackbps && car.fuel > 0.0f)
                    {
                        speedFactor -= speedFactorAccel;
                        fx = fxr*speedFactor;
                        fz = fzr*speedFactor;
                        decreaseFuel();
                    }
                }

                if(a && speedFactor != 0)
                {
                    //turn left
                    rotationFactor = 360.0f/(car.cmodel.tc/speedFactor);
                    float[]	f = car.model.getRotation().toAngles();
                    f[1] += Utils.MathUtils.degreeToRadian(rotationFactor);
                    car.model.setRotation(new Quaternion().fromAngles(f));

                    //rotate driver
                    if(car.driver != null)
                    {
                        f = car.driver.getRotation().toAngles();
                        f[1] += Utils.MathUtils.degreeToRadian(rotationFactor);
                        car.driver.setRotation(f[0], f[1], f[2]);
                    }

                    //set move factors
                    float	alpha = car.model.getRotation().toAngles()[1];
                    fxr = (float) Math.cos(alpha);
                    fzr = (float) Math.sin(alpha);
                    fxr = (int)(alpha)/180 % 2 == 0 ? -fxr:fxr;
                    fzr = (int)(alpha)/180 % 2 == 0 ? fzr:-fzr;
                    fx = fxr * speedFactor;
                    fz = fzr * speedFactor;
                }
                if(d && speedFactor != 0)
                {
                    //turn right
                    rotationFactor = 360.0f/(car.cmodel.tc/speedFactor);
                    float[]	f = car.model.getRotation().toAngles();
                    f[1] -= Utils.MathUtils.degreeToRadian(rotationFactor);
                    car.model.setRotation(new Quaternion().fromAngles(f));

                    //rotate driver
                    if(car.driver != null)
                    {
                        f = car.driver.getRotation().toAngles();
                        f[1] -= Utils.MathUtils.degreeToRadian(rotationFactor);
                        car.driver.setRotation(f[0], f[1], f[2]);
                    }

                    //set move factors
                    float	alpha = car.model.getRotation().toAngles()[1];
                    fxr = (float) Math.cos(alpha);
                    fzr = (float) Math.sin(alpha);
                    fxr = (int)(alpha)/180 % 2 == 0 ? -fxr:fxr;
                    fzr = (int)(alpha)/180 % 2 == 0 ? fzr:-fzr;
                    fx = fxr * speedFactor;
                    fz = fzr * speedFactor;
                }
            }
        }
        catch(InterruptedException ex)
        {
            // Restores the interrupt flag, then clears inputs and the driver reference and stops
            // the physics thread if one was created.
            Thread.currentThread().interrupt();
            w = s = d = a = false;
            car.driver = null;
            if(tphysics != null)
                tphysics.interrupt();
        }
    }

    private void decreaseFuel()
    {
        // Fuel is tracked only when the car fuel option is on; clamping at zero makes the fuel > 0
        // checks stop further acceleration.
        if(plugin.cnf.carfuel)
        {
            car.fuel -= fuelc;
            if(car.fuel < 0.0f)
                car.fuel = 0.0f;
            car.updateFuel();
        }
    }
}
