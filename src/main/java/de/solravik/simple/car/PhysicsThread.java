/*
 * Runs the gravity, step-climbing and wall-collision loop for one car on its own thread, repeating
 * once per configured physics interval. Each pass reads the car's yaw, rotates the model's front
 * and back offsets into world coordinates, and probes world cells below and beside the car. The
 * sign of car.thread.speedFactor picks whether the front or back end is checked for a step or a
 * wall. Collisions change ct's speed and can damage the car through the plugin, and falling builds
 * up fallDown, which is applied to the car and driver positions. The loop ends only when the
 * thread is interrupted.
 */
package de.solravik.simple.car;

import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.utils.Vector3i;

public class PhysicsThread extends Thread {
    
    public Car car;
    public SimpleCar plugin;
    /**
     * Vertical speed in units per tick. It is subtracted from y, so positive values move the car
     * down, and after a bounce a negative value lifts it.
     */
    public float fallDown;
    /**
     * Amount added to fallDown on each tick in which the car is unsupported. It is fixed at
     * construction.
     */
    private float fallFactor;
    /**
     * Mass scale, at least 0.5 for any non-negative mass, so that heavier models fall faster.
     */
    private float relMass;
    public CarThread ct;

    public PhysicsThread(Car car, SimpleCar plugin, CarThread ct) {
        this.car = car;
        this.plugin = plugin;
        this.ct = ct;
        // For example, mass 2500 gives 0.5 + 0.5 = 1.0, and mass 0 gives 0.5.
        relMass = 0.5f + car.cmodel.mass / 5000f;
        // With relMass 1.0 and physics_delta 50 ms this gives 0.05 per tick. Longer intervals add
        // more speed per tick, and config changes after construction are not picked up.
        fallFactor = relMass * (plugin.cnf.physics_delta / 1000f);
    }

    @Override
    public synchronized void run() {
        try {    
            while(true) {
                // position collision
                float r = car.model.getRotation().toAngles()[1];

                // The model's front offset is rotated by the yaw r. At r = 0 the point is (x -
                // frontx, z + frontz), and at r = π/2 it is (x + frontz, z + frontx). The back
                // point uses the same formula.
                float frontx = car.model.getPosition().x - (float) (car.cmodel.frontx * Math.cos(r) - car.cmodel.frontz * Math.sin(r));
                float frontz = car.model.getPosition().z + (float) (car.cmodel.frontx * Math.sin(r) + car.cmodel.frontz * Math.cos(r));
                float backx = car.model.getPosition().x - (float) (car.cmodel.backx * Math.cos(r) - car.cmodel.backz * Math.sin(r));
                float backz = car.model.getPosition().z + (float) (car.cmodel.backx * Math.sin(r) + car.cmodel.backz * Math.cos(r));

                // The bottom probe sits 1.4 + ycorrect below the model origin. For example, y 10
                // with ycorrect 0.2 gives 8.4. The step probe is at +1 from here and the wall
                // probes start at +2.
                Vector3f posBackBottom = new Vector3f(backx,car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f),backz);
                Vector3i chunkBackBottom = new Vector3i();
                Vector3i blockBackBottom = new Vector3i();
                Utils.ChunkUtils.getChunkAndBlockPosition(posBackBottom, chunkBackBottom, blockBackBottom);
                // Throughout this method a cell counts as free only when its block ID is 0 and its
                // terrain ID is 0, 100 or 101. Anything else supports the car or blocks it.
                int blockidBackBottom = plugin.getWorld().getBlockID(chunkBackBottom,blockBackBottom);
                int terrainidBackBottom = plugin.getWorld().getTerrainID(chunkBackBottom,blockBackBottom);

                Vector3f posFrontBottom = new Vector3f(frontx,car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f),frontz);
                Vector3i chunkFrontBottom = new Vector3i();
                Vector3i blockFrontBottom = new Vector3i();
                Utils.ChunkUtils.getChunkAndBlockPosition(posFrontBottom, chunkFrontBottom, blockFrontBottom);
                int blockidFrontBottom = plugin.getWorld().getBlockID(chunkFrontBottom,blockFrontBottom);
                int terrainidFrontBottom = plugin.getWorld().getTerrainID(chunkFrontBottom,blockFrontBottom);

                Vector3f posCenterBottom = new Vector3f(car.model.getPosition().x,car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f),car.model.getPosition().z);
                Vector3i chunkCenterBottom = new Vector3i();
                Vector3i blockCenterBottom = new Vector3i();
                Utils.ChunkUtils.getChunkAndBlockPosition(posCenterBottom, chunkCenterBottom, blockCenterBottom);
                int blockidCenterBottom = plugin.getWorld().getBlockID(chunkCenterBottom,blockCenterBottom);
                int terrainidCenterBottom = plugin.getWorld().getTerrainID(chunkCenterBottom,blockCenterBottom);

                // Zero speed is handled as moving forward, so a standing car probes its front end.
                if(car.thread.speedFactor >= 0.0f) {
                    // moving forward

                    Vector3f posFrontCenter = new Vector3f(frontx,car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f)+1f,frontz);
                    Vector3i chunkFrontCenter = new Vector3i();
                    Vector3i blockFrontCenter = new Vector3i();
                    Utils.ChunkUtils.getChunkAndBlockPosition(posFrontCenter, chunkFrontCenter, blockFrontCenter);
                    // This cell is one level above the front bottom probe. If it is solid while
                    // the wall cells are free, the car climbs.
                    int blockidFrontCenter = plugin.getWorld().getBlockID(chunkFrontCenter,blockFrontCenter);
                    int terrainidFrontCenter = plugin.getWorld().getTerrainID(chunkFrontCenter,blockFrontCenter);

                    boolean collide = false;
                    if(plugin.cnf.height_collision) {
                        float startf = car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f)+2f;
                        // (int)(height + 0.99) rounds the height up. Height 2.5 gives 3, so the
                        // cells at startf and startf + 1 are checked. Height 1 gives 1, so no cell
                        // is checked and collide stays false.
                        for(float f = startf;f<startf+((int)(car.cmodel.height+0.99f))-1.0f;f+=1f) {
                            Vector3f posFrontTop = new Vector3f(frontx,f,frontz);
                            Vector3i chunkFrontTop = new Vector3i();
                            Vector3i blockFrontTop = new Vector3i();
                            Utils.ChunkUtils.getChunkAndBlockPosition(posFrontTop, chunkFrontTop, blockFrontTop);
                            int blockidFrontTop = plugin.getWorld().getBlockID(chunkFrontTop,blockFrontTop);
                            int terrainidFrontTop = plugin.getWorld().getTerrainID(chunkFrontTop,blockFrontTop);
                            if(blockidFrontTop != 0 || (terrainidFrontTop != 0 && terrainidFrontTop != 100 && terrainidFrontTop != 101)) {
                                collide = true;
                                break;
                            }
                        }
                    } else {
                        // Without height collision, only the single cell two levels above the
                        // bottom probe is tested.
                        Vector3f posFrontTop = new Vector3f(frontx,car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f)+2f,frontz);
                        Vector3i chunkFrontTop = new Vector3i();
                        Vector3i blockFrontTop = new Vector3i();
                        Utils.ChunkUtils.getChunkAndBlockPosition(posFrontTop, chunkFrontTop, blockFrontTop);
                        int blockidFrontTop = plugin.getWorld().getBlockID(chunkFrontTop,blockFrontTop);
                        int terrainidFrontTop = plugin.getWorld().getTerrainID(chunkFrontTop,blockFrontTop);
                        collide = (blockidFrontTop != 0 || (terrainidFrontTop != 0 && terrainidFrontTop != 100 && terrainidFrontTop != 101));
                    }
                    // Because && binds tighter than ||, the step test groups as block solid or
                    // terrain not free, which is the same test as in the backward branch.
                    if ((blockidFrontCenter != 0 || terrainidFrontCenter != 0 && terrainidFrontCenter != 100 && terrainidFrontCenter != 101) && !collide) {
                        // climb up
                        for(int i = 0; i< 20; i++) {
                            // Twenty steps of 0.05 lift the car exactly one unit over about 300
                            // ms. During this time no gravity or other probing runs.
                            car.model.setPosition(car.model.getPosition().x,car.model.getPosition().y+0.05f,car.model.getPosition().z);
                            if(car.driver!= null) {

                                // The driver seat offset is rotated with the yaw read at the start
                                // of this pass, so a turn made during the climb is not reflected.
                                float driverx = car.model.getPosition().x - (float) (car.cmodel.driverx * Math.cos(r) - car.cmodel.driverz * Math.sin(r));
                                float driverz = car.model.getPosition().z + (float) (car.cmodel.driverx * Math.sin(r) + car.cmodel.driverz * Math.cos(r));

                                car.driver.setPosition(driverx, car.model.getPosition().y+car.cmodel.drivery, driverz);
                            }
                            Thread.sleep(15);
                        }
                    }
                    if(collide) {
                        // collision
                        if(plugin.cnf.carlive && plugin.cnf.collision_damage) {
                            // Damage is taken from the speed before it is reversed below, and
                            // squaring makes the sign irrelevant. For example, speedFactor 0.5
                            // with delta 50 ms gives (0.5 / 0.05)² = 100.
                            plugin.decreaseLive(car,(float)Math.pow( ct.speedFactor/ (plugin.cnf.delta/1000f) ,2.0));
                        }
                        ct.w = false;
                        ct.s = false;
                        // For example, 0.4 with bounce 0.5 becomes -0.2, which reverses the
                        // direction of travel at reduced speed.
                        ct.speedFactor *= -car.cmodel.bounce;

                        // Waits, checking every 20 ms, until the step cell at the car's centre is
                        // free. Only then does the physics resume. If that cell stays solid, this
                        // thread leaves the loop only when interrupted, and gravity stops.
                        while(true) {
                            // The car's position is read again on every pass, so the exit depends
                            // on where the car is now and not where it was at impact.
                            Thread.sleep(20);

                            Vector3f posBottom1 = new Vector3f(car.model.getPosition().x,car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f)+1f,car.model.getPosition().z);
                            Vector3i chunkBottom1 = new Vector3i();
                            Vector3i blockBottom1 = new Vector3i();
                            Utils.ChunkUtils.getChunkAndBlockPosition(posBottom1, chunkBottom1, blockBottom1);


                            if(plugin.getWorld().getBlockID(chunkBottom1,blockBottom1) == 0 && (plugin.getWorld().getTerrainID(chunkBottom1,blockBottom1) == 0 || plugin.getWorld().getTerrainID(chunkBottom1,blockBottom1) == 100 || plugin.getWorld().getTerrainID(chunkBottom1,blockBottom1) == 101)) {
                                // vanish
                                break;
                            }
                        }
                    }

                } else {
                    // moving backward

                    Vector3f posBackCenter = new Vector3f(backx,car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f)+1f,backz);
                    Vector3i chunkBackCenter = new Vector3i();
                    Vector3i blockBackCenter = new Vector3i();
                    Utils.ChunkUtils.getChunkAndBlockPosition(posBackCenter, chunkBackCenter, blockBackCenter);
                    // This cell is one level above the back bottom probe and is used like the
                    // front step cell in the forward branch.
                    int blockidBackCenter = plugin.getWorld().getBlockID(chunkBackCenter,blockBackCenter);
                    int terrainidBackCenter = plugin.getWorld().getTerrainID(chunkBackCenter,blockBackCenter);

                    boolean collide = false;

                    // The wall check at the back end works exactly like the front one, including
                    // the rounding of the height.
                    if(plugin.cnf.height_collision) {
                        float startf = car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f)+2f;
                        for(float f = startf;f<startf+((int)(car.cmodel.height+0.99f))-1.0f;f+=1f) {
                            Vector3f posBackTop = new Vector3f(backx,f,backz);
                            Vector3i chunkBackTop = new Vector3i();
                            Vector3i blockBackTop = new Vector3i();
                            Utils.ChunkUtils.getChunkAndBlockPosition(posBackTop, chunkBackTop, blockBackTop);
                            int blockidBackTop = plugin.getWorld().getBlockID(chunkBackTop,blockBackTop);
                            int terrainidBackTop = plugin.getWorld().getTerrainID(chunkBackTop,blockBackTop);
                            if(blockidBackTop != 0 || (terrainidBackTop != 0 && terrainidBackTop != 100 && terrainidBackTop != 101)) {
                               collide = true;
                               break;
                            }
                        }
                    } else {
                        Vector3f posBackTop = new Vector3f(backx,car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f)+2f,backz);
                        Vector3i chunkBackTop = new Vector3i();
                        Vector3i blockBackTop = new Vector3i();
                        Utils.ChunkUtils.getChunkAndBlockPosition(posBackTop, chunkBackTop, blockBackTop);
                        int blockidBackTop = plugin.getWorld().getBlockID(chunkBackTop,blockBackTop);
                        int terrainidBackTop = plugin.getWorld().getTerrainID(chunkBackTop,blockBackTop);
                        collide = (blockidBackTop != 0 || (terrainidBackTop != 0 && terrainidBackTop != 100 && terrainidBackTop != 101));
                    }

                    // The climb rule matches the forward branch. The car climbs when the back step
                    // cell is solid and no wall cell is.
                    if((
                        blockidBackCenter != 0
                        || (terrainidBackCenter != 0 && terrainidBackCenter != 100 && terrainidBackCenter != 101)
                    ) && !collide) {

                        // This is the same one-unit lift in 20 steps of 15 ms each.
                        for(int i = 0; i< 20; i++) {
                            car.model.setPosition(car.model.getPosition().x,car.model.getPosition().y+0.05f,car.model.getPosition().z);
                            if(car.driver!= null) {

                                float driverx = car.model.getPosition().x - (float) (car.cmodel.driverx * Math.cos(r) - car.cmodel.driverz * Math.sin(r));
                                float driverz = car.model.getPosition().z + (float) (car.cmodel.driverx * Math.sin(r) + car.cmodel.driverz * Math.cos(r));
                                
                                car.driver.setPosition(driverx, car.model.getPosition().y+car.cmodel.drivery, driverz);
                            }
                            Thread.sleep(15);
                        }
                    }

                    if(collide) {
                        // collision
                        if(plugin.cnf.carlive && plugin.cnf.collision_damage) {
                            // This uses the same formula as the forward impact. A backward impact
                            // at the same speed costs the same amount.
                            plugin.decreaseLive(car,(float)Math.pow( ct.speedFactor/ (plugin.cnf.delta/1000f) ,2.0));
                        }
                        ct.w = false;
                        ct.s = false;

                        ct.speedFactor *= -car.cmodel.bounce;

                        // This is the same wait as after a forward impact. It blocks until the
                        // cell one level above the centre bottom probe is free, or until the
                        // thread is interrupted.
                        while(true) {
                            Thread.sleep(20);

                            Vector3f posBottom1 = new Vector3f(car.model.getPosition().x,car.model.getPosition().y - (1.1f+car.cmodel.ycorrect + 0.3f)+1f,car.model.getPosition().z);
                            Vector3i chunkBottom1 = new Vector3i();
                            Vector3i blockBottom1 = new Vector3i();
                            Utils.ChunkUtils.getChunkAndBlockPosition(posBottom1, chunkBottom1, blockBottom1);


                            if(plugin.getWorld().getBlockID(chunkBottom1,blockBottom1) == 0 && (plugin.getWorld().getTerrainID(chunkBottom1,blockBottom1) == 0 || plugin.getWorld().getTerrainID(chunkBottom1,blockBottom1) == 100 || plugin.getWorld().getTerrainID(chunkBottom1,blockBottom1) == 101)) {
                                // vanish
                                break;
                            }
                        }
                    }
                }


                // The car falls only when all three bottom probes are free. A single solid cell
                // under the front, back or centre keeps it supported.
                if((blockidBackBottom == 0 && (terrainidBackBottom == 0 || terrainidBackBottom == 100 || terrainidBackBottom == 101))
                && (blockidFrontBottom == 0 && (terrainidFrontBottom == 0 || terrainidFrontBottom == 100 || terrainidFrontBottom == 101))
                && (blockidCenterBottom == 0 && (terrainidCenterBottom == 0 || terrainidCenterBottom == 100 || terrainidCenterBottom == 101))) {

                    // fall down
                    fallDown +=  fallFactor;

                } else {
                    // position found
                    if(fallDown > 0.0f) {
                        // t recovers the number of ticks spent falling, assuming the fall started
                        // at zero speed. With fallFactor 0.05 and fallDown 0.5, t = 10 and s = 0.5
                        // · 0.05 · 100 = 2.5.
                        float t = fallDown / fallFactor;
                        float s = 0.5f * fallFactor * t * t;
                        // Falls up to 1.25 units do no harm. In the example above, s = 2.5 costs
                        // 6.25.
                        if(s > 1.25f && plugin.cnf.carlive && plugin.cnf.fall_damage) {
                            plugin.decreaseLive(car,(float)Math.pow( s ,2.0));
                        }

                        // With bounce 0.3, fallDown 0.5 becomes -0.15 and the car rises 0.15 per
                        // tick until every bottom probe is free, after which gravity brings the
                        // value back up. Bounce 0 yields -0.0f, which compares equal to 0f, so the
                        // car stops.
                        fallDown *= -car.cmodel.bounce;
                    }
                }

                if(fallDown != 0f) {
                    // Subtracting moves the car down for positive values and up after a bounce.
                    car.model.setPosition(car.model.getPosition().x,car.model.getPosition().y- fallDown,car.model.getPosition().z);
                    if(car.driver!= null) {

                        float driverx = car.model.getPosition().x - (float) (car.cmodel.driverx * Math.cos(r) - car.cmodel.driverz * Math.sin(r));
                        float driverz = car.model.getPosition().z + (float) (car.cmodel.driverx * Math.sin(r) + car.cmodel.driverz * Math.cos(r));

                        car.driver.setPosition(driverx, car.model.getPosition().y+car.cmodel.drivery, driverz);
                    }
                }

                // An interruption of this or any other sleep leaves the loop, which is the only way
                // this thread ends.
                Thread.sleep(plugin.cnf.physics_delta);
           
            }
        } catch (InterruptedException ex) {
            // The interrupt flag is restored before run returns, so the thread still reports the
            // interruption after it ends.
            Thread.currentThread().interrupt();
        }
    }
}
