precision mediump float;

uniform sampler2D u_TextureUnit;
uniform float u_Alpha;
uniform float u_Obscur;
// added to each colour channel
uniform float u_Red;
uniform float u_Green;
uniform float u_Blue;

varying vec2 v_TextureCoordinates;

void main()
{
    vec4 color = texture2D(u_TextureUnit, v_TextureCoordinates);
    vec3 rgb = clamp(color.rgb * (1.0 - u_Obscur) + vec3(u_Red, u_Green, u_Blue), 0.0, 1.0);
    gl_FragColor = vec4(rgb, color.a * (1.0 - u_Alpha));
}
